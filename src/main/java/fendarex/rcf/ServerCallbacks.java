/*
 * Routes session events for an RcfServer. Errors and messages go to the server's
 * connectionHandler, and a disconnect terminates the manager and removes it from the server's
 * list. A new peer is accepted on the manager's cloud session and wrapped in an
 * IncomingRcfConnection. The accept uses the same RcfClient, future and 60-second wait as
 * RcfManager.connect, but it reuses the UserSession already stored for the peer instead of
 * creating one.
 */
package fendarex.rcf;

import kotlin.jvm.internal.Intrinsics;
import android.util.Log;

import app.fendarex.state.TransferCallback;
import app.events.CloudSession;
import app.events.RtcLogger;
import app.events.UserSession;
import app.events.ViewHelper;
import app.util.AppLogger;
import app.util.SessionInfo;
import format.StringFormat;
import app.transfer.PeerConnectionInfo;
import app.fileshare.TransferPipe;
import app.solsalix.StringHelpers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerCallbacks implements SessionListener2, SessionListener {
    /**
     * The owning server, whose lock, manager list, listener and connectionHandler these callbacks
     * use.
     */
    public final RcfServer manager;

    public ServerCallbacks(RcfServer rcfServer) {
        this.manager = rcfServer;
    }

    @Override
    public final void onStateChanged(RcfManager manager, boolean isConnected) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        RcfServer rcfServer = this.manager;
        if (isConnected) {
            return;
        }
        RcfServer.logger.logError("handleConnectionStateChange", "Peer disconnected!");
        // The manager is terminated outside the server lock, so a slow disconnect does not hold
        // the lock; terminate does nothing if the manager is already disconnected.
        manager.terminate();
        synchronized (rcfServer.lock) {
            rcfServer.managers.remove(manager);
        }
    }

    @Override
    public final void onError(ConnectionHandle connectionHandle, Exception exc) {
        Intrinsics.checkNotNullParameter(connectionHandle, "connection");
        this.manager.connectionHandler.onConnectionError(connectionHandle, exc);
    }

    /**
     * Accepts an incoming peer. It waits up to 60 seconds on the accept future, then always
     * builds a ConnectionChannel, even if the accept failed.
     */
    @Override
    public final void onNewPeer(RcfManager rcfManager, String peerId) {
        try {
            Intrinsics.checkNotNullParameter(rcfManager, "manager");
            RcfServer rcfServer = this.manager;
            RcfServer.logger.logInfoVerbose("handleIncomingConnection", "New peer [" + peerId + "]...");
            AppLogger appLogger = RcfManager.logger;
            appLogger.logInfoVerbose("accept", "Accepting " + peerId + "...");
            CompletableFuture completableFuture = new CompletableFuture();
            RcfClient rcfClient = new RcfClient();
            TransferPipe transferPipe = rcfClient.callback;
            // The accept listener is the same class the connecting side uses (RcfManager.connect).
            TransferCallback acceptCallback = new TransferCallback();
            acceptCallback.service = rcfManager;
            acceptCallback.name = peerId;
            acceptCallback.future = completableFuture;
            acceptCallback.session = transferPipe;
            // A terminated manager skips both the accept and the wait, which leaves the client
            // without a connection.
            if (!rcfManager.connected.get()) {
                StringFormat.logJoined("Failed to accept ", peerId, "! Cloud connection is already terminated!", appLogger, "accept");
            } else {
                CloudSession cloudSession = rcfManager.cloudSession;
                if (cloudSession == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mInstance");
                    throw null;
                }
                boolean wifiOnly = rcfManager.getPeerInfo().isWifiOnly;
                String tag = cloudSession.logTag;
                RtcLogger.info(tag, "acceptUserConnection wifionly? " + wifiOnly);
                HashMap hashMap = cloudSession.remoteSessions;
                UserSession sessionForUser = (UserSession) hashMap.get(peerId);
                // Accepting needs a UserSession already registered for this peer id; if none
                // exists, this is logged and sessionForUser stays null.
                if (sessionForUser == null) {
                    Log.e(tag, "acceptUserConnection Error: wrong user name sent. Please check");
                    sessionForUser = null;
                } else if (!wifiOnly || ViewHelper.getInstance(cloudSession.context).getNetworkType() != 2) {
                    if (sessionForUser.lastEventData != null) {
                        sessionForUser.preferP2p = wifiOnly;
                        sessionForUser.listener = acceptCallback;
                        RtcLogger.info(sessionForUser.tag, "accept pending request ? " + RtcLogger.maskSensitive(sessionForUser.lastEventData.toString()));
                        sessionForUser.acceptTransportData(sessionForUser.lastEventData);
                        sessionForUser.lastEventData = null;
                    } else {
                        Log.e(tag, "acceptUserConnection Error: Connection already accepted, sending accepted connection");
                    }
                } else {
                    RtcLogger.error(tag, "Wifi is not connected. Not excepted cal wifiOnly? " + wifiOnly);
                    // When the peer is wifi-only and the network type is 2, the peer's session is
                    // removed from the map, so no stale entry remains.
                    hashMap.remove(peerId);
                    sessionForUser = null;
                }
                try {
                    // Waits for up to 60 seconds even when sessionForUser is null, and only a true
                    // result attaches the session to the client under its stateLock. The other
                    // outcomes are logged and leave the client unconnected.
                    if (((Boolean) completableFuture.get(60L, TimeUnit.SECONDS)).booleanValue()) {
                        Intrinsics.checkNotNull(sessionForUser);
                        synchronized (rcfClient.stateLock) {
                            rcfClient.connection = sessionForUser;
                        }
                        appLogger.logInfoVerbose("accept", "Accepted ".concat(peerId));
                    } else {
                        appLogger.logError("accept", "Failed to accept ".concat(peerId));
                    }
                } catch (InterruptedException e) {
                    appLogger.logErrorWithThrowable("accept", StringHelpers.concatTriple("Connection interrupted! [", peerId, "]"), e);
                } catch (CancellationException e) {
                    appLogger.logErrorWithThrowable("accept", StringHelpers.concatTriple("Connection cancelled! [", peerId, "]"), e);
                } catch (CompletionException e) {
                    appLogger.logErrorWithThrowable("accept", StringHelpers.concatTriple("Connection exception! [", peerId, "]"), e);
                } catch (TimeoutException e) {
                    appLogger.logErrorWithThrowable("accept", StringHelpers.concatTriple("Connection timeout! [", peerId, "]"), e);
                }
            }
            // The connection info copies each setting out of the manager's peerInfo; every
            // getPeerInfo call returns the same stored object and throws if the manager was never
            // initialized.
            Object companion = IncomingRcfConnection.log;
            PeerInfo peerInfo = rcfManager.getPeerInfo();
            PeerInfo peerInfo2 = rcfManager.getPeerInfo();
            PeerInfo peerInfo3 = rcfManager.getPeerInfo();
            PeerInfo peerInfo4 = rcfManager.getPeerInfo();
            PeerInfo peerInfo5 = rcfManager.getPeerInfo();
            PeerInfo peerInfo6 = rcfManager.getPeerInfo();
            PeerInfo peerInfo7 = rcfManager.getPeerInfo();
            PeerInfo peerInfo8 = rcfManager.getPeerInfo();
            PeerInfo peerInfo9 = rcfManager.getPeerInfo();
            boolean isWifiOnly = peerInfo6.isWifiOnly;
            String authToken = peerInfo7.authToken;
            long requestId = peerInfo.requestId;
            String localPeerId = peerInfo2.localPeerId;
            String serverUrl = peerInfo3.serverUrl;
            String sessionId = peerInfo4.sessionId;
            SessionInfo sessionInfo = peerInfo5.connectionChannel;
            String accountServerUrl = peerInfo8.accountServerUrl;
            String encryptionKey = peerInfo9.encryptionKey;
            PeerConnectionInfo peerConnectionInfo = new PeerConnectionInfo(requestId, localPeerId, peerId, serverUrl, sessionId, sessionInfo, isWifiOnly, authToken, accountServerUrl, encryptionKey);
            ServerCallbacks serverCallbacks = rcfServer.listener;
            // The new connection is not kept here; it receives the server's listener as its
            // callbacks.
            new IncomingRcfConnection(rcfManager, rcfClient, peerConnectionInfo, serverCallbacks);
        } catch (Throwable thrown) {
            // Checked throwables from the wait or the session calls leave unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onMessage(ConnectionHandle connectionHandle, JSONObject jsonEvent) throws NoSuchAlgorithmException, JSONException {
        Intrinsics.checkNotNullParameter(connectionHandle, "connection");
        // Each message is forwarded to connectionHandler together with its handle.
        this.manager.connectionHandler.handleRequest(connectionHandle, jsonEvent);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
