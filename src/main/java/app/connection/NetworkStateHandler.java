/*
 * Reacts to network events from a ConnectionManager on behalf of the service its
 * CallbackDispatcher targets, where kind 8 means a SenderService and any other kind means a
 * ReceiverService. onInterfaceChanged reports a removed interface to that side on the worker
 * scheduler and, once the manager reports no connections, schedules the service to stop.
 * setConnected logs the VPN change and then fails every transfer the service is running: outbound
 * transfers are marked, reported and removed, and inbound ones are reported as errors through the
 * service's callbacks.
 */
package app.connection;

import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.TransferStatus;

import app.fileshare.InboundTransfer;
import app.fileshare.notify.ServiceTask;
import app.fileshare.notify.TransferCallbackTask;
import app.fileshare.notify.TransferCallbacks;
import app.rx.operators.RunnableCompletable;
import app.transfer4.CallbackDispatcher;
import app.transfer5.NicRemovedTask;
import app.transfer5.OutboundTransfer;
import fileshare.transfer.TransferStatus2;
import app.rx.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Handles network state changes including interface changes, connection status,
 * and VPN state transitions.
 */
public final class NetworkStateHandler {

    /**
     * Shared by both handlers for its connectivity listener, logger and connection check.
     */
    public final ConnectionManager state;

    public NetworkStateHandler(ConnectionManager connectionManager) {
        this.state = connectionManager;
    }

    /**
     * Handles network interface state changes.
     */
    public void onInterfaceChanged(String interfaceName) {

        ConnectionManager manager = this.state;
        CallbackDispatcher connectivityListener = manager.connectivityListener;

        // A null name skips only the removal notice; the connection check below still runs.
        if (interfaceName != null) {
            // type 8 dispatches to the sender service, any other type to the receiver service
            switch (connectivityListener.kind) {
                // Sender side: NicRemovedTask with mode 0 is wrapped in a completable and started
                // on the worker scheduler by a subscribe with no callbacks, so this call does not
                // wait for it.
                case 8:
                    {
                        String removed = interfaceName.concat(" removed");
                        SenderService.log.logWarning("notifyNicRemoved", removed);
                        NicRemovedTask task = new NicRemovedTask(interfaceName, 0);
                        new RunnableCompletable(task).subscribeOn(Schedulers.worker).subscribe();
                        break;
                    }
                // Receiver side: the same notice, logged through ReceiverService's logger, with
                // NicRemovedTask mode 1.
                default:
                    {
                        String removed = interfaceName.concat(" removed");
                        ReceiverService.logger.logWarning("notifyNicRemoved", removed);
                        NicRemovedTask task = new NicRemovedTask(interfaceName, 1);
                        new RunnableCompletable(task).subscribeOn(Schedulers.worker).subscribe();
                        break;
                    }
            }
        }
        // Checked after the notice, so losing the last interface both reports the removal and
        // schedules the stop.
        if (!manager.hasConnections()) {
            manager.logger.logError("checkConnections", "network disconnected");
            switch (connectivityListener.kind) {
                case 8:
                    {
                        ((SenderService) connectivityListener.target).setDelayedStopService();
                        break;
                    }
                default:
                    {
                        // The receiver stop is posted as ServiceTask mode 1 with a 90000 ms (90 s)
                        // delay; checkNotNull throws if the service's handler is still null.
                        ReceiverService service = (ReceiverService) connectivityListener.target;
                        ReceiverService.logger.logInfoVerbose("setDelayedStopService", "time : 90000");
                        Handler handler = service.handler;
                        Intrinsics.checkNotNull(handler);
                        handler.postDelayed(new ServiceTask(service, 1), 90000L);
                        break;
                    }
            }
        }
    }

    /**
     * Handles VPN state transitions.
     */
    public void setConnected(boolean connected) {

        ConnectionManager manager = this.state;
        // getClass() here only forces a NullPointerException when state is null.
        manager.getClass();
        // connected changes only the log text; the cleanup below runs for both values.
        String state = "Vpn " + (connected ? "connected" : "disconnected");
        manager.logger.logInfoVerbose("handleVpnStateChange", state);
        CallbackDispatcher connectivityListener = manager.connectivityListener;
        switch (connectivityListener.kind) {
            case 8:
                {
                    SenderService service = (SenderService) connectivityListener.target;
                    // Under the map's lock each outbound transfer gets status 9, has that status
                    // built and sent to its progress listener, and is removed from the service.
                    synchronized (service.outboundByShareId) {
                        for (OutboundTransfer transfer : (Collection<OutboundTransfer>) service.outboundByShareId.values()) {
                            transfer.sendingStatus = 9;
                            TransferStatus status = SenderService.buildTransferStatus(transfer, transfer.sessionId, transfer.fileNumber, null);
                            transfer.progressListener.sendStatus(status);
                            service.removeOutboundTransfer(transfer);
                            // Transfers with requestId -1 also show a short toast built from two
                            // string resources, themed with the light device-default theme.
                            if (transfer.requestId == -1L) {
                                String message = service.getString(2131624076, service.getString(2131623972));
                                Toast.makeText(new ContextThemeWrapper(service.getApplicationContext(),
                                        android.R.style.Theme_DeviceDefault_Light), message, 0).show();
                            }
                        }
                    }
                    // The map is then cleared under a second lock; the break inside leaves the
                    // switch, so the receiver branch is not reached.
                    synchronized (service.outboundByShareId) {
                        service.outboundByShareId.clear();
                        break;
                    }
                }
            default:
                {
                    ReceiverService service = (ReceiverService) connectivityListener.target;
                    ArrayList list;
                    // The processing list is copied while locked, so callbacks are posted after
                    // its lock is released; an empty list leaves the switch at once.
                    synchronized (service.processingList) {
                        int size = service.processingList.size();
                        ReceiverService.logger.logInfoVerbose("updateErrorInboundInfo", "[isForceStop]true[processingList]" + size);
                        if (size <= 0) {
                            break;
                        }
                        list = new ArrayList<>(service.processingList);
                    }
                    // If the callbacks reference yields null, no inbound transfer is reported.
                    TransferCallbacks callbacks = (TransferCallbacks) service.callbacksRef.get();
                    if (callbacks != null) {
                        synchronized (callbacks.lock) {
                            for (InboundTransfer transfer : (ArrayList<InboundTransfer>) list) {
                                // For each inbound transfer a TransferCallbackTask with mode 1 is
                                // posted to the work handler, then the service is told the
                                // transfer failed with code 1007 and TRANSFER_ERROR.
                                callbacks.workHandler.post(new TransferCallbackTask(callbacks, transfer, 1));
                                callbacks.service.notifyTransferState(transfer.id, 1007, TransferStatus2.TRANSFER_ERROR);
                            }
                        }
                    }
                    break;
                }
        }
    }
}
