/*
 * Keeps one cloud signaling session: its ids and tokens, an optional socket, and a map from remote
 * user name to UserSession. handleRemoteUser reads incoming JSON. It either feeds the data to an
 * existing UserSession or creates one and submits a SessionTask through the session manager's
 * RcfManager. disconnect ends every UserSession and cancels the pending timeout on the handler
 * thread. It then either sends a DELETE request for the session (sender, non-local exit) or calls
 * cleanupSocket. When no socket exists, cleanupSocket drops the session from the registry and
 * stops network-change listening once the registry is empty.
 */
package app.events;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.socket.CloudSocket;
import app.socket.SocketConnectTask;
import app.common.IndexedRunnable;
import app.solsalix.StringHelpers;
import app.future.ShareUtils;
import app.session.CompatHelper;
import app.sqlite.ServerRequest;
import app.threading.MainThreadDispatcher;
import app.transfer4.CallbackDispatcher;

import com.samsung.quickshare.rcf.RequestUtil$CloudAPIException;

import fendarex.rcf.RcfManager;
import fendarex.rcf.SessionListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import upnp.server.SessionTask;

import z3.t_2;
import z3.u_2;
import z3.w_2;

public final class CloudSession {
    public final String authToken;
    public final IndexedRunnable timeoutRunnable;
    /**
     * Its sessions map is keyed by session id; cleanupSocket removes this session's entry from it.
     */
    public final InstanceBroker sessionRegistry;
    public final Handler handler;
    public final String logTag;
    public final boolean isSender;
    public final String sessionUrl;
    public final ServerRequest apiClient;
    public final ServerRequest apiHelper;
    public final String sessionId;
    /**
     * Stays null until assigned elsewhere; cleanupSocket and isRemoteUserOnline both use it, and
     * cleanupSocket branches on null.
     */
    public CloudSocket socket;

    public final Context context;
    public final CompatHelper sessionManager;
    /**
     * Set from the constructor's serverUrl argument, not from the serverUrl field.
     */
    public final String userName;
    public final ExecutorService executor;
    public boolean connected = false;
    /**
     * Checked by TaskRunnable type 0 before it sends a data ack.
     */
    public boolean ackEnabled = false;
    public final EventForwarder connectCallback;
    public final EventForwarder disconnectCallback;
    public final EventForwarder sendCallback;
    public final EventForwarder dataCallback;
    public int state;
    public String connectionId;
    public String serverUrl;
    public final CallbackDispatcher deleteCallback;
    public String sessionToken;
    /**
     * Set to true by disconnect.
     */
    public boolean disconnected;
    public String pendingMessage;
    /**
     * Maps a remote user name to its UserSession; handleRemoteUser adds entries and disconnect
     * clears them all.
     */
    public final HashMap remoteSessions;

    public CloudSession(Context context, String serverUrl, HandlerThread thread, String sessionId, String authToken, String sessionUrl, boolean isSender, ServerRequest serverRequest, InstanceBroker sessionRegistry, CompatHelper sessionManager) {
        HashMap sessions = new HashMap();
        this.remoteSessions = sessions;
        this.executor = Executors.newSingleThreadExecutor();
        this.connected = false;
        this.ackEnabled = false;
        // Each of the four forwarders gets this session and its own index, 0 to 3.
        this.connectCallback = new EventForwarder(this, 0);
        this.disconnectCallback = new EventForwarder(this, 1);
        this.sendCallback = new EventForwarder(this, 2);
        this.dataCallback = new EventForwarder(this, 3);
        this.deleteCallback = new CallbackDispatcher(1, this);
        this.pendingMessage = "";
        // disconnect removes this runnable from the handler so it cannot fire after teardown.
        this.timeoutRunnable = new IndexedRunnable(20, this);
        this.logTag = StringHelpers.concatTriple("RCFCloudSession[", sessionId, "]");
        this.context = context;
        this.userName = serverUrl;
        this.sessionId = sessionId;
        this.authToken = authToken;
        this.isSender = isSender;
        this.apiClient = serverRequest;
        this.sessionManager = sessionManager;
        this.sessionUrl = sessionUrl;
        this.sessionRegistry = sessionRegistry;
        // disconnect reads this helper's query as the base URL for the DELETE request.
        ServerRequest apiHelper = new ServerRequest(3);
        apiHelper.query = null;
        this.apiHelper = apiHelper;
        // Runs on the looper of the given thread; the same handler must be used to remove
        // timeoutRunnable.
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * Returns false when the API call throws, after logging the API message, so a failed check
     * looks the same as an offline user.
     */
    public final boolean isRemoteUserOnline(String remoteUser) {
        try {
            return ShareUtils.isUserOnline(this.socket, remoteUser);
        } catch (RequestUtil$CloudAPIException e) {
            Log.e(this.logTag, "checkRemoteUserOnlineStatus: Couldn't check remote user online status due to " + e.apiMessage);
            return false;
        }
    }

    /**
     * With a socket, it posts a SocketConnectTask in mode 1 to the main thread and does nothing
     * else. Without a socket, it unregisters the session locally.
     */
    public final void cleanupSocket() {
        CloudSocket cloudSocket = this.socket;
        if (cloudSocket != null) {
            MainThreadDispatcher.runOnMainThread(new SocketConnectTask(cloudSocket, 1));
            return;
        }
        RtcLogger.debug(this.logTag, "Socket not created, probably its not connected to connectServer");
        InstanceBroker sessionManagerPrivate = this.sessionRegistry;
        String sessionId = this.sessionId;
        HashMap activeSessions = (HashMap) sessionManagerPrivate.sessions;
        activeSessions.remove(sessionId);
        // Only the last removed session stops network listening. Nulling extra keeps a later call
        // from unregistering the same callback twice.
        if (activeSessions.isEmpty()) {
            ViewHelper eventHandler = ViewHelper.getInstance((Context) sessionManagerPrivate.context);
            RtcLogger.info("NetworkEventHandler", "Stopped Listening for network changes...");
            if (eventHandler.extra != null) {
                ((ConnectivityManager) eventHandler.target).unregisterNetworkCallback((MultiNetworkCallback) eventHandler.extra);
                eventHandler.extra = null;
            }
        }
        // Reports connection state 1 only on the no-socket path.
        this.sessionManager.notifyConnectionState(1);
    }

    /**
     * isLocal is passed to every UserSession and decides whether a sender deletes the server
     * session or only cleans up the socket.
     */
    public final void disconnect(boolean isLocal) {
        RtcLogger.info(this.logTag, "disconnect - " + this.sessionId + " isLocal? " + isLocal);
        HashMap sessions = this.remoteSessions;
        for (UserSession userSession : (Collection<UserSession>) sessions.values()) {
            userSession.disconnect(isLocal);
        }
        // Cleared after each session is disconnected, so a later handleRemoteUser for the same
        // user creates a fresh UserSession.
        sessions.clear();
        this.disconnected = true;
        this.handler.removeCallbacks(this.timeoutRunnable);
        // Only a sender leaving for a non-local reason sends the DELETE request. Every other case
        // goes to cleanupSocket.
        if (this.isSender && !isLocal) {
            RtcLogger.debug(this.logTag, "Deleting Cloud session as sender is exiting- " + this.sessionId);
            // Ask the instance broker to delete the session on the server
            ServerRequest apiHelper = this.apiHelper;
            try {
                String baseUrl = apiHelper.query;
                u_2 parsedUrl = null;
                try {
                    t_2 urlBuilder = new t_2();
                    urlBuilder.c(null, baseUrl);
                    parsedUrl = urlBuilder.b();
                } catch (IllegalArgumentException e) {
                    // an invalid base URL leaves parsedUrl null; the failure is logged below
                }
                u_2 url = parsedUrl.h().b();
                RtcLogger.info("InstanceBrokerApiHelper", "Delete Session - sessionId: " + this.sessionId);
                // Fills in the three values as written; for example, sessionId s1 gives
                // {"sessionId":"s1","authToken":...,"url":...}.
                String body = "{\"sessionId\":\"" + this.sessionId + "\",\"authToken\":\"" + this.authToken + "\",\"url\":\"" + this.sessionUrl + "\"}";
                C.d_2 requestBody = C.d_2.d(w_2.b("application/json;charset=utf-8"), body);
                b1.k_2 requestBuilder = new b1.k_2();
                requestBuilder.a = url;
                requestBuilder.c("DELETE", requestBody);
                ((Z1.d_2) requestBuilder.c).a("Content-Type", "application/json");
                // The request goes through pollingRequest, and deleteCallback receives the
                // outcome.
                apiHelper.pollingRequest(requestBuilder.a(), this.deleteCallback);
            } catch (Exception e) {
                RtcLogger.error("InstanceBrokerApiHelper", String.format("Failed to delete session error = %s", e));
            }
        } else {
            cleanupSocket();
        }
    }

    /**
     * Throws JSONException when remoteUser or data is missing, before the map is touched.
     */
    public final void handleRemoteUser(JSONObject object) throws JSONException {
        String remoteUser = object.getString("remoteUser");
        JSONObject data = object.getJSONObject("data");
        HashMap sessions = this.remoteSessions;
        // A known user gets the new data passed on and no new task is submitted.
        if (sessions.containsKey(remoteUser)) {
            RtcLogger.error(this.logTag, "Remote user session already exist, it shouldn't be or may be its changing from sctp to FT");
            ((UserSession) sessions.get(remoteUser)).acceptTransportData(data);
            return;
        }
        // The new session gets this CloudSession, the sender flag, the fixed value 3, false and
        // null.
        UserSession userSession = new UserSession(this.context, this, remoteUser, this.isSender, 3, false, null);
        sessions.put(remoteUser, userSession);
        // Stores the incoming data so the session can act on it later.
        userSession.lastEventData = data;
        CompatHelper sessionManager = this.sessionManager;
        Intrinsics.checkNotNullParameter(remoteUser, "remoteUser");
        RcfManager rcfManager = (RcfManager) sessionManager.primary;
        // The SessionTask runs on the manager's tagLogger executor with the manager's future and
        // listener.
        rcfManager.tagLogger.submit(new SessionTask(remoteUser, rcfManager, (CompletableFuture) sessionManager.secondary, (SessionListener) sessionManager.tertiary));
    }
}
