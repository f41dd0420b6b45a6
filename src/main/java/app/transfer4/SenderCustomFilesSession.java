/*
 * A non-resumable sender session for a list of uris. It creates its outgoing session in the
 * constructor and stamps each JSON sent through sendAction with the action name and the session
 * id. It unregisters itself from the SessionRegistry on a send exception, or when the count of
 * finished streams reaches expectedCount. The create and close actions come from overridable
 * getters, which the preview subclasses replace. createItemJson builds the per-item descriptor.
 */
package app.transfer4;

import android.content.Context;

import app.solsalix.StringHelpers;
import logbuffer.LogConfig;
import app.session2.SessionRegistry;
import logging.LoggerFactory;
import app.transfer.ConnectionInfo;
import app.transfer2.SessionAction;
import app.util.AppLogger;

import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import fendarex.rcf.MessageType;
import fendarex.rcf.RcfSession;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import transfer.progress.ItemProgress;
import transfer.progress.SenderStreamingSession;
import transfer.progress.TransferCallback;

public class SenderCustomFilesSession extends BaseSenderSession implements TransferCallback
{
    /**
     * Not set by the constructor, so a caller must assign it before streams finish; unregistering
     * happens only when completedCount equals this value exactly.
     */
    public int expectedCount;

    /**
     * Incremented atomically, so concurrent finish callbacks each get a distinct count.
     */
    public final AtomicInteger completedCount;

    public final SessionRegistry statusListener;
    public final List uris;
    public final RcfSession outgoingSession;

    public final AppLogger log;

    /**
     * Held weakly, so this session does not keep the Context alive.
     */
    public final WeakReference context;
    public final SessionAction closeAction;
    public final SessionAction createAction;

    public SenderCustomFilesSession(Context context, ConnectionInfo connectionInfo, String sessionId, List uris, SessionRegistry statusListener, String sessionName)
    {
        // Java needs super first, so sessionId is parsed before the null checks run.
        super(sessionId, connectionInfo);
        Intrinsics.checkNotNullParameter(uris, "uris");
        Intrinsics.checkNotNullParameter(statusListener, "statusListener");
        LogConfig logConfig = AppLogger.eventLog;
        this.log = LoggerFactory.create("SenderCustomFilesSession", "SENDER", sessionId);
        this.context = new WeakReference(context);
        this.uris = uris;
        this.statusListener = statusListener;
        this.completedCount = new AtomicInteger(0);
        this.createAction = SessionAction.CreateCustomFilesSession;
        this.closeAction = SessionAction.CloseCustomFilesSession;
        // This runs after super, so the dispatcher passed along is already built.
        RcfSession session = createOutgoingSession(context, connectionInfo, sessionName);
        this.outgoingSession = session;
    }

    @Override
    public final boolean isResumable()
    {
        return false;
    }

    @Override
    public final void handleResponse(RcfSession outgoingSession, JSONObject response)
    {
        Intrinsics.checkNotNullParameter(outgoingSession, "outgoingSession");
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final boolean sendAction(RcfSession sessionInner, SessionAction action, JSONObject json, MessageType messageType, boolean waitForResponse)
    {
        try
        {
            Intrinsics.checkNotNullParameter(sessionInner, "outgoingSession");
            Intrinsics.checkNotNullParameter(action, "action");
            // Adds Action and RequestID to the caller's own JSON object, overwriting any existing
            // keys. RequestID is the decimal form of sessionId.
            json.put("Action", action.name());
            json.put("RequestID", String.valueOf(sessionId));
            return sessionInner.sendJson(json, messageType, waitForResponse);
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onProgress(long progress)
    {
    }

    @Override
    public final void onException(Exception exception)
    {
        String message = "Exception while sending: " + exception;
        log.logError("handleException", message);
        String requestId = String.valueOf(sessionId);
        // The error path unregisters with the same request id as the completion path.
        statusListener.unregisterSession(this, requestId);
    }

    @Override
    public final void onConnectionPropertyChanged(ConnectionProperty property) {
        Intrinsics.checkNotNullParameter(property, "property");
    }

    @Override
    public final void onStatusChanged(SenderStreamingSession streamingSession, TransferStatusType status, TransferStatusDetails details, ItemProgress progress) {
        Intrinsics.checkNotNullParameter(streamingSession, "streamingSession");
        Intrinsics.checkNotNullParameter(status, "status");
        String statusString = StringHelpers.concatStrings("status = ", status.name());
        log.logInfoVerbose("onStatusChanged", statusString);

        // Only TRANSPORT_FINISHED counts. With expectedCount 3, the third finish unregisters; a
        // fourth reaches 4 and does not unregister again.
        if (status == TransferStatusType.TRANSPORT_FINISHED && completedCount.incrementAndGet() == this.expectedCount) {
            String requestId = String.valueOf(sessionId);
            statusListener.unregisterSession(this, requestId);
        }
    }

    @Override
    public final RcfSession getOutgoingSession()
    {
        return outgoingSession;
    }

    public SessionAction getCloseAction()
    {
        return closeAction;
    }

    public SessionAction getCreateAction()
    {
        return createAction;
    }

    /**
     * mimeType is not null-checked. JSONObject.put with a null value removes the key, so a null
     * mimeType leaves "MimeType" out. The "index" key is lowercase, unlike the other keys.
     */
    public static JSONObject createItemJson(int index, String name, long size, String mimeType, String url) throws JSONException
    {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(url, "url");

        JSONObject obj = new JSONObject();
        obj.put("Name", name);
        obj.put("TotalBytes", size);
        obj.put("MimeType", mimeType);
        obj.put("index", index);
        obj.put("Url", url);

        return obj;
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
