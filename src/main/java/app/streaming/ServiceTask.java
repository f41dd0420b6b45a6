/*
 * Timer task whose kind picks the job. Kind 0 closes an idle incoming session, and kind 1 logs
 * pending transfer ids and restarts device discovery. Kind 2 stops a sender service, and any other
 * kind reports a timeout to a receiver service. The single arg is cast to the type each kind
 * expects, so a mismatched arg fails with ClassCastException when the timer fires.
 */
package app.streaming;

import app.transfer5.DeviceDiscoveryController;
import app.transfer5.OutboundTransfer;

import collections.CollectionMapper;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.upnp.common.ErrorException;

import discovery.DiscoveryRegistry;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.Future;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceTask extends TimerTask {
    public final int kind;
    public final Object arg;
    public final String name;

    public ServiceTask(int kind, Object arg) {
        // The class is final, so this is always ServiceTask, and toString prints the same text for
        // every kind.
        this.name = this.getClass().getSimpleName();
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                IncomingSession incomingSession = (IncomingSession) this.arg;
                IncomingSession.LOG.logDebug("CloseSessionTask", "closing inactive session [" + incomingSession.server.serverId + "][" + incomingSession.sessionId + "] after timeout");
                Future future = incomingSession.readFuture;
                Intrinsics.checkNotNull(future);
                // The read future must exist or checkNotNull throws. cancel(true) interrupts the
                // reading thread if it is running, before the session is closed.
                future.cancel(true);
                incomingSession.closeSession(CloseReason.CLOSE_NORMAL);
                return;
            }
            case 1: {
                DeviceDiscoveryController deviceDiscoveryController = (DeviceDiscoveryController) this.arg;
                synchronized (deviceDiscoveryController.lock) {
                    ArrayList devices = deviceDiscoveryController.devices;
                    // Only the ids are gathered under the lock; the description requests and the
                    // rescan below run after it is released.
                    ArrayList requestIds = new ArrayList<>(CollectionMapper.sizeOrDefault(devices));
                    for (OutboundTransfer transfer : (ArrayList<OutboundTransfer>) devices) {
                        requestIds.add(Long.valueOf(transfer.requestId));
                    }
                    DeviceDiscoveryController.LOG.logInfoVerbose("DeviceDiscoveryTask", "searching devices for requests : " + requestIds);
                }
                ((DeviceDiscoveryController) this.arg).requestDeviceDescriptions();
                // A failed rescan is only logged; an exception escaping run would end the Timer
                // thread and cancel its other tasks.
                try {
                    DiscoveryRegistry.rescan();
                } catch (ErrorException e2) {
                    DeviceDiscoveryController.LOG.logErrorWithThrowable("rescan", "exception occurred during rescan!", e2);
                }
                return;
            }
            case 2: {
                SenderService.log.logInfoVerbose("TerminateTask", "stop service");
                ((SenderService) this.arg).stopSelf();
                return;
            }

            default: {
                ReceiverService receiverService = (ReceiverService) this.arg;
                receiverService.onTimeout();
            }
        }
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
