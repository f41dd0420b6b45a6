/*
 * Base for sender sessions that talk over an RcfSession. Subclasses supply the outgoing session,
 * the send primitive and the reactions to progress, errors and responses. This class holds the
 * transport, the numeric session id, a logger and a dispatcher whose target is this session. Every
 * session made through createOutgoingSession gets that dispatcher, and its onSessionException
 * casts the target back to this type to reach onException. sendTransportItem and sendMessage only
 * fix the message type before calling sendAction.
 */
package app.transfer4;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.future.ShareUtils;
import logbuffer.LogConfig;
import logging.LoggerFactory;
import app.transfer.ConnectionInfo;
import app.transfer.FileUtils;
import app.transfer2.SessionAction;
import app.util.AppLogger;

import com.samsung.android.dalvovex.api.ConnectionProperty;

import fendarex.rcf.MessageType;
import fendarex.rcf.RcfSession;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public abstract class BaseSenderSession {
    public ConnectionInfo transport;
    public final long sessionId;
    public final AppLogger logger;
    public final CallbackDispatcher dispatcher;

    public BaseSenderSession(String sessionId, ConnectionInfo transport) {
        this.transport = transport;
        // The string id must be a decimal long; anything else throws NumberFormatException before
        // the logger and dispatcher are set.
        this.sessionId = Long.parseLong(sessionId);
        LogConfig logConfig = AppLogger.eventLog;
        this.logger = LoggerFactory.create("SenderSession", "RECEIVER", String.valueOf(this.sessionId));

        // Kind 0 with this session as target; the dispatcher's session callbacks cast the target
        // to BaseSenderSession.
        this.dispatcher = new CallbackDispatcher(0, this);
    }

    public abstract RcfSession getOutgoingSession();

    public abstract boolean isResumable();

    public abstract void onConnectionPropertyChanged(ConnectionProperty property);


    /**
     * On any failure to open the uri, the cause is logged and null is returned instead of an
     * exception, so callers must null-check the result.
     */
    public final ParcelFileDescriptor openFileDescriptor(Context context, Uri uri) {
        ParcelFileDescriptor descriptor;
        try {
            descriptor = FileUtils.openUriDescriptor(context, uri);
        } catch (Exception exception) {
            String message = "Exception while opening file descriptor for content uri: " + exception;
            logger.logError("openFileDescriptor", message);
            descriptor = null;
        }
        return descriptor;
    }

    public abstract void onProgress(long bytesTransferred);

    public abstract void onException(Exception error);

    public final boolean sendTransportItem(RcfSession outgoingSession, JSONObject json) {
        Intrinsics.checkNotNullParameter(outgoingSession, "outgoingSession");
        // Transport items go out as Data messages, with the final flag false.
        return sendAction(outgoingSession, SessionAction.TransportItem, json, MessageType.Data, false);
    }

    public abstract boolean sendAction(RcfSession outgoingSession, SessionAction action, JSONObject json, MessageType messageType, boolean flag);

    public final boolean sendMessage(RcfSession outgoingSession, SessionAction action, JSONObject json, boolean z) {
        Intrinsics.checkNotNullParameter(outgoingSession, "outgoingSession");
        Intrinsics.checkNotNullParameter(action, "action");
        return sendAction(outgoingSession, action, json, MessageType.Message, z);
    }

    public abstract void handleResponse(RcfSession outgoingSession, JSONObject response);

    /**
     * Delegates to whatever getOutgoingSession returns, so a subclass must have that session set
     * before shutdown is called.
     */
    public void shutdown() {
        getOutgoingSession().shutdown();
    }

    public final RcfSession createOutgoingSession(Context context, ConnectionInfo connectionInfo, String sessionName) {
        Intrinsics.checkNotNullParameter(sessionName, "name");
        return ShareUtils.createSession(context, connectionInfo, this.dispatcher, sessionName);
    }
}
