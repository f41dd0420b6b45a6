package app.fileshare.p2p;

import android.content.Context;

import app.connection.ConnectionManager;
import app.connection.ServerUrlProvider;
import app.dalvovex.receiver.ConnectionTypedAction;
import app.dalvovex.start.StartInternetTransferAction;
import app.emoji.Checks;
import app.fendarex.FendaRexManager;
import app.fileshare.notify.TransferCallbacks;
import app.transfer3.ReceiverSessionManager;
import app.util.AppLogger;
import app.util.SessionInfo;
import fendarex.rcf.PeerInfo;
import fendarex.rcf.RcfServer;
import logging.LoggerFactory;
import sa.zalrefen.AccessTokenInfo;
import transfer.task.RunnableTask;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Receiver for a share through the cloud relay: the FendaRex receiver is started and the sending
 * peer is added to its relay server, which connects with the signed-in account's token.
 */
public final class InternetReceiver extends ReceiverBase {
    public static final AppLogger LOG = LoggerFactory.getLogger("InternetReceiver", "FSA");
    public final ConnectionManager connectionManager;

    public InternetReceiver(ReceiverService service, ConnectionManager connectionManager) {
        super(service);
        this.connectionManager = connectionManager;
    }

    @Override
    public final synchronized boolean startReceiver(ConnectionTypedAction action, TransferStateDb transferStateDb, AtomicReference<TransferCallbacks> ftdCallback) {
        StartInternetTransferAction startAction = (StartInternetTransferAction) action;
        long requestId = startAction.requestId;
        Context context = this.contextRef.get();
        TransferCallbacks callbacks = ftdCallback.get();
        if (context == null || callbacks == null) {
            LOG.logError("startReceiver", "no context or callbacks!");
            if (callbacks != null) {
                callbacks.onInitializationFailure(requestId);
            }
            return false;
        }
        AccessTokenInfo token = Checks.getSaAuthInfo(context.getApplicationContext());
        if (token.accessToken.isEmpty()) {
            LOG.logError("startReceiver", "no access token, not signed in?");
            callbacks.onInitializationFailure(requestId);
            return false;
        }
        this.connectionManager.addConnection(requestId);
        FendaRexManager.startReceiver(context, transferStateDb, startAction.localPeerId, callbacks);
        ReceiverSessionManager receiver = FendaRexManager.receiver;
        if (receiver == null) {
            callbacks.onInitializationFailure(requestId);
            return false;
        }
        PeerInfo peerInfo = new PeerInfo(requestId, startAction.localPeerId, ServerUrlProvider.getServerUrl(),
                startAction.sessionId, token.accessToken, token.authServerUrl, startAction.encryptionKey,
                SessionInfo.DEFAULT, startAction.isWifiOnly);
        RcfServer server = receiver.discovery;
        try {
            server.tagLogger.submit(new RunnableTask(peerInfo, 13, server));
        } catch (RejectedExecutionException e) {
            LOG.logError("startReceiver", "relay server thread is shut down");
            callbacks.onInitializationFailure(requestId);
            return false;
        }
        LOG.logInfo("startReceiver", "peer added for requestId " + requestId);
        return true;
    }

    @Override
    public final void stopReceiver() {
    }
}
