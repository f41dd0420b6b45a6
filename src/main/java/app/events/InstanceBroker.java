package app.events;

import android.content.Context;
import android.os.HandlerThread;

import java.util.HashMap;

import app.sqlite.ServerRequest;

/**
 * Process-wide holder of the cloud relay sessions (one CloudSession per session id), the
 * configuration they are made with (the relay server URL in config.query) and the thread their
 * timeout work runs on. RcfManager creates the one instance on first use.
 */
public final class InstanceBroker {
    /** The process-wide broker; created under the class lock. */
    public static InstanceBroker instance;

    public final Context context;
    public final ServerRequest config;
    /** CloudSession by session id; the network callback is registered while it is not empty. */
    public final HashMap<String, CloudSession> sessions;
    public final HandlerThread handlerThread;

    public InstanceBroker(Context context, ServerRequest config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.sessions = new HashMap<>();
        HandlerThread thread = new HandlerThread("InstanceBroker");
        thread.start();
        this.handlerThread = thread;
    }
}
