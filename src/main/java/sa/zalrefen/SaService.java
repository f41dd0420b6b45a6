/*
 * Holds the SaManager that the callback stub reaches through the listener. createTokenObservable
 * wraps a FileTransferTask tied to this service in A2.b_2, then turns it into o2.d_2 form. The
 * result goes through t_2 and is returned as a K_2.
 */
package sa.zalrefen;

import app.fileshare.FileTransferTask;
import app.util.AppLogger;

import logbuffer.LogConfig;

import android.content.Context;

import y2.K_2;
import y2.t_2;

import logging.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

public final class SaService {
    public static final AppLogger LOGGER;
    public SaManager manager;

    static {
        LogConfig config = AppLogger.eventLog;
        LOGGER = LoggerFactory.getLogger("SAService", "UTILS");
    }

    public final K_2 createTokenObservable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        FileTransferTask task = new FileTransferTask(context, 1, this);
        A2.b_2 source = new A2.b_2(0, task);
        // Uses the source's own a() when it is a v2.a_2; otherwise it wraps the source in A2.g.
        o2.d_2 flowable = (Object) source instanceof v2.a_2 ? ((v2.a_2) (Object) source).a() : new A2.g(0, source);
        t_2 transform = new t_2(flowable, 1);
        return new K_2(transform, 0);
    }
}
