/*
 * A custom-files session for previews. It starts with an empty uri list and the fixed session name
 * "SenderPreviewSession", keeps the thumbnail source, and reports the preview create and close
 * actions through its overridden getters.
 */
package app.transfer4;

import android.content.Context;

import o2.d_2;
import logbuffer.LogConfig;
import app.session2.SessionRegistry;
import logging.LoggerFactory;
import app.transfer.ConnectionInfo;
import app.transfer2.SessionAction;
import app.util.AppLogger;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class SenderPreviewSession extends SenderCustomFilesSession {
    public final AppLogger logger3;

    /**
     * The parent's action fields are final and hold the custom-files actions; the getters, not
     * those fields, decide which actions are reported.
     */
    public final SessionAction createAction2;
    public final SessionAction closeAction2;

    public final d_2 thumbnails;

    public SenderPreviewSession(Context context, ConnectionInfo connectionInfo, String sessionId, SessionRegistry statusListener, d_2 thumbnails) {
        super(context, connectionInfo, sessionId, EmptyList.INSTANCE, statusListener, "SenderPreviewSession");
        // These checks run after the superclass constructor has already created the outgoing
        // session.
        Intrinsics.checkNotNullParameter(statusListener, "statusListener");
        Intrinsics.checkNotNullParameter(thumbnails, "thumbnails");
        this.thumbnails = thumbnails;
        this.createAction2 = SessionAction.CreatePreviewSession;
        this.closeAction2 = SessionAction.ClosePreviewSession;
        LogConfig logConfig = AppLogger.eventLog;
        this.logger3 = LoggerFactory.create("SenderPreviewSession", "SENDER", sessionId);
    }

    @Override
    public SessionAction getCloseAction() {
        return closeAction2;
    }

    @Override
    public SessionAction getCreateAction() {
        return createAction2;
    }
}
