/*
 * Sets up, uses and tears down one peer link over a cloud session. initialize gets a shared broker
 * and a cloud session, then stores the peer settings. connect asks that session for a user session
 * with one remote peer, and terminate disconnects the session. connect and terminate check the
 * connected flag and read the cloudSession and peerInfo fields that initialize sets; reading
 * either field before it is set throws. getCloudSession and connect each block the caller for up
 * to 60 seconds on a CompletableFuture that they hand to a callback object, which must complete
 * it.
 */
package fendarex.rcf;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.util.Log;

import androidx.fragment.app.V;

import body.LogConfig;
import app.transfer4.CallbackDispatcher;
import app.events.CloudSession;
import app.events.InstanceBroker;
import app.events.MultiNetworkCallback;
import app.events.RtcLogger;
import app.events.UserSession;
import app.events.ViewHelper;
import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;
import app.fendarex.state.TransferCallback;
import format.StringFormat;
import upnp.subscription.ServerControl;
import http.HttpRequest;
import http.HttpRequestBuilder;
import http.MediaTypes;
import logging.LoggerFactory;
import app.fileshare.TransferPipe;
import app.session.CompatHelper;
import app.session.StreamingSessionDao;
import app.sqlite.ServerRequest;
import app.future.ShareUtils;
import app.solsalix.StringHelpers;

import com.samsung.android.dalvovex.api.CommunicationType;
import com.samsung.android.dalvovex.api.NetworkType;
import com.samsung.quickshare.rcf.RequestUtil$CloudAPIException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.NoWhenBranchMatchedException;

public final class RcfManager {
    /**
     * Set only by a successful initialize and read through getPeerInfo, which throws while it is
     * still null.
     */
    public PeerInfo peerInfo;
    /**
     * Held weakly so the manager does not keep the Context alive; once the Context is collected,
     * getOrCreateBroker returns null and initialize fails.
     */
    public final WeakReference contextRef;
    /**
     * True only between a successful initialize and terminate; connect and accept check it before
     * they touch cloudSession.
     */
    public final AtomicBoolean connected;
    /**
     * Assigned in initialize; connect and terminate throw an uninitialized-property exception if
     * it is still null.
     */
    public CloudSession cloudSession;
    /**
     * Serializes initialize and terminate, so terminate cannot run during the long wait inside
     * initialize.
     */
    public final Object lock;
    public final TransferRole role;
    /**
     * Has a count of one and is released on both the success and failure returns of initialize, so
     * a waiter wakes whatever the outcome; later countDown calls do not re-arm it.
     */
    public final CountDownLatch readyLatch;
    /**
     * A cached thread pool named after this class, created for each manager.
     */
    public final SafeThreadPoolExecutor tagLogger;
    public static final AppLogger logger = LoggerFactory.getLogger("RcfManager", "FENDAREX");

    /**
     * Leaves peerInfo and cloudSession null, so the manager cannot connect until initialize
     * succeeds.
     */
    public RcfManager(TransferRole role, Context context) {
        this.role = role;
        this.contextRef = new WeakReference<>(context);
        this.lock = new Object();
        this.readyLatch = new CountDownLatch(1);
        this.connected = new AtomicBoolean(false);
        this.tagLogger = ExecutorFactory.newCachedPool("RcfManager");
    }

    // V.e resolves the int-backed enum value to its position
    public static final CommunicationType toCommunicationType(RcfManager manager, int type) {
        // Positions 0 to 3 give P2P, RELAY, FILE_TRANSFER and UNKNOWN in that order, and any other
        // position throws NoWhenBranchMatchedException; the manager argument is not read.
        switch (V.e(type)) {
            case 0:
                return CommunicationType.P2P;
            case 1:
                return CommunicationType.RELAY;
            case 2:
                return CommunicationType.FILE_TRANSFER;
            case 3:
                return CommunicationType.UNKNOWN;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final ConnectionState toConnectionState(RcfManager manager, int state) {
        // Positions 0 to 4 give NONE, WAITING, IN_PROGRESS, CONNECTED and DISCONNECTED, so
        // position 3 returns CONNECTED; any other position throws.
        switch (V.e(state)) {
            case 0:
                return ConnectionState.NONE;
            case 1:
                return ConnectionState.WAITING;
            case 2:
                return ConnectionState.IN_PROGRESS;
            case 3:
                return ConnectionState.CONNECTED;
            case 4:
                return ConnectionState.DISCONNECTED;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final NetworkType toNetworkType(RcfManager manager, int type) {
        // Positions 0 to 5 give WIFI, CELLULAR, VPN, BLUETOOTH, ETHERNET and UNKNOWN, so position
        // 5 returns UNKNOWN; any other position throws.
        switch (V.e(type)) {
            case 0:
                return NetworkType.WIFI;
            case 1:
                return NetworkType.CELLULAR;
            case 2:
                return NetworkType.VPN;
            case 3:
                return NetworkType.BLUETOOTH;
            case 4:
                return NetworkType.ETHERNET;
            case 5:
                return NetworkType.UNKNOWN;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns an RcfClient in every outcome except a thrown error. This method sets the client's
     * connection only when the future completes with true within 60 seconds, so callers must check
     * the client rather than assume success. The future is handed to the TransferCallback built
     * below, which ties this manager, the peer id and the client's TransferPipe together.
     */
    public final RcfClient connect(String targetPeerId) {
        try {
            Intrinsics.checkNotNullParameter(targetPeerId, "targetPeerId");
            AppLogger logger = RcfManager.logger;
            logger.logInfoVerbose("connect", "Connecting to ".concat(targetPeerId));
            CompletableFuture future = new CompletableFuture();
            RcfClient client = new RcfClient();
            TransferPipe callback = client.callback;
            TransferCallback transferCallback = new TransferCallback();
            transferCallback.service = this;
            transferCallback.name = targetPeerId;
            transferCallback.future = future;
            transferCallback.session = callback;
            // The check comes after the callback is built but before any session work, so a
            // terminated manager returns a client with no connection at once, without waiting.
            if (!this.connected.get()) {
                StringFormat.logJoined("Failed to connect to ", targetPeerId, "! Cloud connection is already terminated!", logger, "connect");
                return client;
            }
            CloudSession cloudSession = this.cloudSession;
            if (cloudSession == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInstance");
                throw null;
            }
            int transportMode;
            // The ordinal of the peer's connection channel picks the integer transport mode passed
            // to UserSession: ordinals 0, 1, 2, 3 and 4 give 3, 1, 2, 4 and 5, so ordinal 0 yields
            // 3.
            switch (getPeerInfo().connectionChannel.ordinal()) {
                case 0:
                    transportMode = 3;
                    break;
                case 1:
                    transportMode = 1;
                    break;
                case 2:
                    transportMode = 2;
                    break;
                case 3:
                    transportMode = 4;
                    break;
                case 4:
                    transportMode = 5;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            PeerInfo peerInfo = getPeerInfo();
            StringBuilder builder = StringFormat.builderOfThree("ConnectUser ", targetPeerId, " wifi only ");
            boolean wifiOnly = peerInfo.isWifiOnly;
            String message = builder.append(wifiOnly).toString();
            String tag = cloudSession.logTag;
            RtcLogger.info(tag, message);
            UserSession session = null;
            // A session is created only when ackEnabled is set and either the peer is not
            // wifi-only or ViewHelper reports a network type other than 2. Otherwise session stays
            // null and the method still waits on the future below.
            if (cloudSession.ackEnabled && (!wifiOnly || ViewHelper.getInstance(cloudSession.context).getNetworkType() != 2)) {
                HashMap hashMap = cloudSession.remoteSessions;
                // An existing entry for this peer is only logged; the put below replaces it with
                // the new session.
                if (hashMap.containsKey(targetPeerId)) {
                    RtcLogger.error(tag, "Connect User :  already user is session is there, have to delete before calling again");
                }
                session = new UserSession(cloudSession.context, cloudSession, targetPeerId, cloudSession.isSender, transportMode, wifiOnly, transferCallback);
                // If the remote user is online, the session is registered and chooseTransport
                // starts at once. Otherwise the server is asked to report when the user comes
                // online, the session is registered and the callback moves to state 2.
                if (cloudSession.isRemoteUserOnline(targetPeerId)) {
                    hashMap.put(targetPeerId, session);
                    session.chooseTransport();
                } else {
                    RtcLogger.info(tag, " informWhenRemoteUserIsOnline ".concat(targetPeerId));
                    try {
                        ShareUtils.informWhenUserIsOnline(cloudSession.socket, targetPeerId);
                        hashMap.put(targetPeerId, session);
                        transferCallback.updateState(2);
                    } catch (RequestUtil$CloudAPIException e) {
                        Log.e(tag, "informWhenRemoteUserIsOnline, error " + e.apiMessage);
                        session.disconnect(true);
                        session = null;
                    }
                }
            } else {
                RtcLogger.error(tag, "Cloud session or wifi is not connected is not connected. Not excepted call isCloudConnected? " + cloudSession.ackEnabled + " wifiOnly? " + wifiOnly);
            }
            try {
                // Blocks for up to 60 seconds. A true result attaches the session to the client
                // under its stateLock. A false result, interruption, cancellation, completion
                // failure or timeout is logged and returns the client without a connection.
                // ExecutionException is not caught here, so it reaches the outer handler.
                if (((Boolean) future.get(60L, TimeUnit.SECONDS)).booleanValue()) {
                    Intrinsics.checkNotNull(session);
                    synchronized (client.stateLock) {
                        client.connection = session;
                    }
                    logger.logInfoVerbose("connect", "Connected to ".concat(targetPeerId));
                    return client;
                }
                logger.logError("connect", "Failed to connect to " + targetPeerId + "!");
            } catch (InterruptedException e) {
                logger.logErrorWithThrowable("connect", StringHelpers.concatTriple("Connection interrupted! [", targetPeerId, "]"), e);
            } catch (CancellationException e) {
                logger.logErrorWithThrowable("connect", StringHelpers.concatTriple("Connection cancelled! [", targetPeerId, "]"), e);
            } catch (CompletionException e) {
                logger.logErrorWithThrowable("connect", StringHelpers.concatTriple("Connection exception! [", targetPeerId, "]"), e);
            } catch (TimeoutException e) {
                logger.logErrorWithThrowable("connect", StringHelpers.concatTriple("Connection timeout! [", targetPeerId, "]"), e);
            }
            return client;
        } catch (Throwable thrown) {
            // Any other throwable, checked ones included, leaves the method unchanged through
            // sneakyThrow rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the settings stored by initialize, or throws an uninitialized-property exception
     * naming peerInfo if initialize has not succeeded.
     */
    public final PeerInfo getPeerInfo() {
        PeerInfo peerInfo = this.peerInfo;
        if (peerInfo != null) {
            return peerInfo;
        }
        Intrinsics.throwUninitializedPropertyAccessException("peerInfo");
        // Never reached, because the Intrinsics call above always throws.
        throw null;
    }

    /**
     * Returns null once the Context has been collected. Otherwise it returns the process-wide
     * InstanceBroker, creating it on first use from the given server URL; later calls keep the
     * existing broker, and the request they build is not used.
     */
    public final InstanceBroker getOrCreateBroker(String serverUrl) {
        Context context = (Context) this.contextRef.get();
        if (context == null) {
            return null;
        }
        ServerRequest serverRequest = new ServerRequest(4);
        serverRequest.query = serverUrl;
        // Locking on the InstanceBroker class makes the null check and the creation one step, so
        // concurrent calls here create at most one broker.
        synchronized (InstanceBroker.class) {
            if (InstanceBroker.instance == null) {
                InstanceBroker.instance = new InstanceBroker(context, serverRequest);
            }
        }
        // Read after the lock is released, it returns whichever broker was created first.
        return InstanceBroker.instance;
    }

    /**
     * Connects to the cloud for one session id. It returns the session only when the future handed
     * to CompatHelper completes true within 60 seconds, and null on any other outcome. The first
     * session on a broker also installs the network callback. A new session is put in the broker's
     * map before its create request (sender) or find request (receiver) is sent.
     */
    public final CloudSession getCloudSession(InstanceBroker instanceBroker, String localPeerId, String sessionId, String authToken, String accountServerUrl, TransferRole flagProvider, SessionListener sessionListener) throws ExecutionException {
        Intrinsics.checkNotNullParameter(localPeerId, "peerId");
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(authToken, "authToken");
        Intrinsics.checkNotNullParameter(accountServerUrl, "accountServerUrl");
        Intrinsics.checkNotNullParameter(sessionListener, "listener");
        AppLogger logger = RcfManager.logger;
        logger.logInfoVerbose("getCloudSession", "Connecting to cloud..");
        CompletableFuture completableFuture = new CompletableFuture();
        CompatHelper compatHelper = new CompatHelper(this, completableFuture, sessionListener);
        // Only TransferRole.SENDER makes this side the session creator; any other role, null
        // included, looks up an existing session.
        boolean sender = flagProvider == TransferRole.SENDER;
        RtcLogger.info("RCFCloudManager", StringFormat.builderOfFive("Connect Cloud ", localPeerId, " sessionId ", sessionId, " authserverurl ")
                .append(RtcLogger.maskSensitive(accountServerUrl)).append(" sender ").append(sender).toString());
        HashMap hashMap = (HashMap) instanceBroker.sessions;
        // An empty session map means no session on this broker is watching the network yet, so a
        // default-network callback is registered. Any earlier callback kept in ViewHelper.extra is
        // unregistered first, so only one stays registered.
        if (hashMap.isEmpty()) {
            ViewHelper viewHelper = ViewHelper.getInstance((Context) instanceBroker.context);
            RtcLogger.info("NetworkEventHandler", "Started Listening for network changes...");
            if ((MultiNetworkCallback) viewHelper.extra != null) {
                RtcLogger.info("NetworkEventHandler", "Stopped Listening for network changes...");
                MultiNetworkCallback multiNetworkCallback = (MultiNetworkCallback) viewHelper.extra;
                if (multiNetworkCallback != null) {
                    ((ConnectivityManager) viewHelper.target).unregisterNetworkCallback(multiNetworkCallback);
                    viewHelper.extra = null;
                }
            }
            // The callback receives the broker's session map, the same map the sessions below are
            // added to.
            MultiNetworkCallback multiNetworkCallback2 = new MultiNetworkCallback(0, hashMap);
            viewHelper.extra = multiNetworkCallback2;
            ((ConnectivityManager) viewHelper.target).registerDefaultNetworkCallback(multiNetworkCallback2);
        }
        CloudSession cloudSession;
        // Reusing an existing session skips the create and find requests. The wait below then
        // depends on compatHelper being completed somehow, or it runs to the 60-second timeout.
        // Only a session of the same local peer is reused: its socket connects as that user.
        if (hashMap.containsKey(sessionId) && localPeerId.equals(((CloudSession) hashMap.get(sessionId)).userName)) {
            cloudSession = (CloudSession) hashMap.get(sessionId);
        } else {
            HandlerThread handlerThread = (HandlerThread) instanceBroker.handlerThread;
            ServerRequest config = (ServerRequest) instanceBroker.config;
            Context context = (Context) instanceBroker.context;
            cloudSession = new CloudSession(context, localPeerId, handlerThread, sessionId, authToken, accountServerUrl, sender, config, instanceBroker, compatHelper);
            // The session is registered before its request is sent, so a later call with the same
            // session id finds it even while the request is still running.
            hashMap.put(sessionId, cloudSession);
            ServerRequest serverRequest = cloudSession.apiClient;
            String serverUrl;
            // The assignment also stores the raw server URL on the session. A URL containing .com
            // is used as it is and any other gets :8080 appended; /session is then added, so host
            // becomes host:8080/session while host.com becomes host.com/session.
            if ((cloudSession.serverUrl = serverRequest.query).contains(".com")) {
                serverUrl = serverRequest.query;
            } else {
                serverUrl = StringHelpers.concatPair(serverRequest.query, ":8080");
            }
            ServerRequest serverRequest2 = cloudSession.apiHelper;
            RtcLogger.debug("InstanceBrokerApiHelper", "setServerUrl: " + serverUrl);
            serverRequest2.query = serverUrl + "/session";
            String logTag = cloudSession.logTag;
            String cloudSessionId = cloudSession.sessionId;
            boolean isSender = cloudSession.isSender;
            CallbackDispatcher callbackDispatcher = cloudSession.deleteCallback;
            String sessionToken = cloudSession.authToken;
            String sessionUrl = cloudSession.sessionUrl;
            // The sender creates the session with a JSON POST and the receiver looks it up with a
            // query request. Both go through pollingRequest, with the session's deleteCallback
            // handling the response.
            if (isSender) {
                RtcLogger.debug(logTag, "Creating session - " + cloudSessionId);
                try {
                    HttpRequest baseUrl = null;
                    try {
                        HttpRequestBuilder urlBuilder = new HttpRequestBuilder();
                        urlBuilder.parse(null, serverRequest2.query);
                        baseUrl = urlBuilder.build();
                    } catch (IllegalArgumentException ignored) {
                        // an unparsable server URL leaves baseUrl null and ends in the error log below
                    }
                    HttpRequest requestUrl = baseUrl.newBuilder().build();
                    RtcLogger.info("InstanceBrokerApiHelper", "createSession - sessionId: " + cloudSessionId);
                    // The body carries sessionId, authToken and url as string fields, and the JSON
                    // content type is set both on the body and as a header.
                    String json = "{\"sessionId\":\"" + cloudSessionId + "\",\"authToken\":\"" + sessionToken + "\",\"url\":\"" + sessionUrl + "\"}";
                    LogConfig body = LogConfig.create(MediaTypes.parse("application/json;charset=utf-8"), json);
                    StreamingSessionDao requestBuilder = new StreamingSessionDao();
                    requestBuilder.request = requestUrl;
                    requestBuilder.method("POST", body);
                    ((ServerControl) requestBuilder.headers).addHeader("Content-Type", "application/json");
                    serverRequest2.pollingRequest(requestBuilder.build(), callbackDispatcher);
                } catch (Exception e) {
                    RtcLogger.error("InstanceBrokerApiHelper", String.format("Failed to createSession error= %s", e));
                }
            } else {
                RtcLogger.debug(logTag, "Finding session - " + cloudSessionId);
                try {
                    HttpRequest baseUrl = null;
                    try {
                        HttpRequestBuilder urlBuilder = new HttpRequestBuilder();
                        urlBuilder.parse(null, serverRequest2.query);
                        baseUrl = urlBuilder.build();
                    } catch (IllegalArgumentException ignored) {
                        // an unparsable server URL leaves baseUrl null and ends in the error log below
                    }
                    // The find request carries sessionId, url and authToken as query parameters
                    // instead of in a body.
                    HttpRequestBuilder queryBuilder = baseUrl.newBuilder();
                    queryBuilder.addQuery("sessionId", cloudSessionId);
                    queryBuilder.addQuery("url", sessionUrl);
                    queryBuilder.addQuery("authToken", sessionToken);
                    HttpRequest requestUrl = queryBuilder.build();
                    RtcLogger.info("InstanceBrokerApiHelper", "findSession - sessionId: " + cloudSessionId);
                    StreamingSessionDao requestBuilder = new StreamingSessionDao();
                    requestBuilder.request = requestUrl;
                    serverRequest2.pollingRequest(requestBuilder.build(), callbackDispatcher);
                } catch (Exception e) {
                    RtcLogger.error("InstanceBrokerApiHelper", String.format("Failed to createSession error= %s", e));
                }
            }
        }
        // The wait happens for both new and reused sessions. True returns the session; false,
        // interruption, cancellation, completion failure or timeout are logged and return null.
        // ExecutionException propagates to the caller as declared.
        try {
            if (((Boolean) completableFuture.get(60L, TimeUnit.SECONDS)).booleanValue()) {
                logger.logInfoVerbose("getCloudSession", "Connected to cloud!");
                return cloudSession;
            }
            logger.logError("getCloudSession", "Failed to connect to cloud!");
            return null;
        } catch (InterruptedException e) {
            logger.logErrorWithThrowable("getCloudSession", "Connection interrupted!", e);
            return null;
        } catch (CancellationException e) {
            logger.logErrorWithThrowable("getCloudSession", "Connection cancelled!", e);
            return null;
        } catch (CompletionException e) {
            logger.logErrorWithThrowable("getCloudSession", "Connection exception!", e);
            return null;
        } catch (TimeoutException e) {
            logger.logErrorWithThrowable("getCloudSession", "Connection timeout!", e);
            return null;
        }
    }

    /**
     * Runs under lock. If there is no broker or no cloud session, it clears connected and returns
     * false without storing peerInfo. On success it stores peerInfo and cloudSession before it
     * sets connected, so any thread that sees connected as true also sees both fields. The latch
     * is counted down on each return, but not when getCloudSession throws.
     */
    public final boolean initialize(PeerInfo peerInfo, SessionListener sessionListener) throws ExecutionException {
        Intrinsics.checkNotNullParameter(sessionListener, "listener");
        synchronized (this.lock) {
            InstanceBroker orCreateBroker = getOrCreateBroker(peerInfo.serverUrl);
            if (orCreateBroker == null) {
                this.connected.set(false);
                this.readyLatch.countDown();
                return false;
            }
            CloudSession cloudSession = getCloudSession(orCreateBroker, peerInfo.localPeerId, peerInfo.sessionId, peerInfo.authToken, peerInfo.accountServerUrl, this.role, sessionListener);
            if (cloudSession == null) {
                this.connected.set(false);
                this.readyLatch.countDown();
                return false;
            }
            this.peerInfo = peerInfo;
            this.cloudSession = cloudSession;
            this.connected.set(true);
            this.readyLatch.countDown();
            return true;
        }
    }

    /**
     * Does nothing unless connected, so repeated calls disconnect the cloud session only once.
     * connected is cleared first, so connect and accept calls that start from then on stop at
     * their connected check. The time taken is logged in milliseconds.
     */
    public final void terminate() {
        synchronized (this.lock) {
            if (this.connected.get()) {
                logger.logInfoVerbose("terminate", "Terminating...");
                this.connected.set(false);
                long startMillis = System.currentTimeMillis();
                CloudSession cloudSession = this.cloudSession;
                if (cloudSession == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mInstance");
                    throw null;
                }
                cloudSession.disconnect(false);
                logger.logInfoVerbose("terminate", "Terminated! it took " + (System.currentTimeMillis() - startMillis) + " ms");
            }
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
