/*
 * Base for the receiving side of one transfer, keyed by a numeric request id. Subclasses react to
 * the connection coming up, to failure and to each incoming JSON message. The id string is parsed
 * in the constructor, so a non-numeric id makes construction throw NumberFormatException.
 */
package app.transfer3;

import app.fileshare.TransferPipe;
import fendarex.rcf.SessionHandler;
import logging.LoggerFactory;
import kotlin.jvm.internal.Intrinsics;
import app.util.AppLogger;

import com.samsung.android.dalvovex.api.ConnectionProperty;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReceiverSession {
    public final AppLogger logger;
    public final long requestId;
    public SessionHandler mSession;
    public final TransferPipe handler;

    public ReceiverSession(String requestId) {
        this.logger = LoggerFactory.create("ReceiverSession", "RECEIVER", requestId);
        this.requestId = Long.parseLong(requestId);
        this.handler = new TransferPipe(25, this);
    }

    public final SessionHandler getSession() {
        // mSession has to be assigned before this is called. While it is still null the call
        // throws rather than returning null.
        SessionHandler sessionHandler = mSession;
        if (sessionHandler != null) {
            return sessionHandler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mSession");
        throw null;
    }

    public abstract void onConnected(ConnectionProperty connectionProperty);

    public abstract void onFailed(Exception exc);

    public abstract void onMessage(JSONObject jSONObject) throws InterruptedException, JSONException;
}
