/*
 * A custom-files session whose create and close actions come from two public mutable fields rather
 * than fixed values. The constructor does not set them, so both getters return null until a caller
 * assigns the fields.
 */
package app.transfer4;

import android.content.Context;

import logbuffer.LogConfig;
import app.session2.SessionRegistry;
import logging.LoggerFactory;
import app.transfer.ConnectionInfo;
import app.transfer2.SessionAction;
import app.util.AppLogger;

import java.util.List;

public final class SenderPrivatePreviewSession extends SenderCustomFilesSession {
    public SessionAction createAction3;
    public SessionAction closeAction3;

    static {
        // Runs once, when the class is initialized; the returned logger is not kept.
        LogConfig logConfig = AppLogger.eventLog;
        LoggerFactory.createDefault("SenderPrivatePreviewSession", "SENDER");
    }

    public SenderPrivatePreviewSession(Context context, ConnectionInfo connectionInfo, String sessionId, List list, SessionRegistry statusListener, String sessionName) {
        super(context, connectionInfo, sessionId, list, statusListener, sessionName);
    }

    @Override
    public SessionAction getCloseAction() {
        return closeAction3;
    }

    @Override
    public SessionAction getCreateAction() {
        return createAction3;
    }
}
