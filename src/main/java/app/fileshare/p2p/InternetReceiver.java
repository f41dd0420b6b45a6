package app.fileshare.p2p;

import android.content.Context;

import app.connection.ConnectionManager;
import app.connection.ServerUrlProvider;
import app.dalvovex.receiver.ConnectionTypedAction;
import app.dalvovex.start.StartInternetTransferAction;
import app.fendarex.FendaRexManager;
import app.fileshare.notify.TransferCallbacks;
import app.transfer3.ReceiverSessionManager;
import app.util.AppLogger;
import app.util.SessionInfo;
import fendarex.rcf.PeerInfo;
import fendarex.rcf.RcfServer;
import logging.LoggerFactory;
import io.reactivex.rxjava3.schedulers.Schedulers;
import sa.zalrefen.AccessTokenInfo;
import sa.zalrefen.SaService;
import transfer.task.RunnableTask;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Receiver for a share through the cloud relay: once the signed-in account's token is had, the
 * FendaRex receiver is started and the sending peer is added to its relay server, which connects
 * with that token.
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
        // The relay is reached with the signed-in account's token: the cached one while it is
        // valid, otherwise a new one from the account service (as the sender gets its token).
        new SaService().createTokenObservable(context.getApplicationContext())
                .subscribeOn(Schedulers.io())
                .subscribe(info -> addPeer(context, startAction, (AccessTokenInfo) info, transferStateDb, callbacks),
                        error -> {
                            LOG.logError("startReceiver", "no access token, not signed in? " + error);
                            callbacks.onInitializationFailure(requestId);
                        });
        return true;
    }

    /** With the token: the FendaRex receiver is started and the sending peer added to its relay server. */
    private synchronized void addPeer(Context context, StartInternetTransferAction startAction, AccessTokenInfo token, TransferStateDb transferStateDb, TransferCallbacks callbacks) {
        long requestId = startAction.requestId;
        this.connectionManager.addConnection(requestId);
        FendaRexManager.startReceiver(context, transferStateDb, startAction.localPeerId, callbacks);
        ReceiverSessionManager receiver = FendaRexManager.receiver;
        if (receiver == null) {
            callbacks.onInitializationFailure(requestId);
            return;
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
            return;
        }
        LOG.logInfo("startReceiver", "peer added for requestId " + requestId);
    }

    @Override
    public final void stopReceiver() {
    }
}
