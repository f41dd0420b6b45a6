/*
 * Finishes sender-core startup on behalf of a SenderService, with `type` choosing the outcome: 0
 * handles a successful start and any other value handles a failed one. On success it sets
 * coreInitialized and moves every queued direct transfer into internetTransfers, starting file
 * generation for each. It moves every local transfer the same way and sends it a resume event. It
 * then replays cached UPnP device events to listeners and asks the outbound manager for device
 * descriptions. On failure it shuts the core down, drops the WLAN connection when that interface
 * failed, reports a status to each queued direct transfer and stops the service if idle.
 */
package app.transfer5;

import com.samsung.android.aware.service.fileshare.sender.SenderService;

import app.connection.ConnectionManager;

import device.DeviceDescriptor;

import app.upnp2.CpDiscovery;
import app.upnp2.CpDiscoveryManager;

import events.DeviceEvent;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.Intrinsics;

import transfer.state.ResumeEvent;

import upnp.UpnpManager;

public final class CoreInitTask implements Runnable {
    /**
     * Selects the branch in run: 0 is the success path, every other value the failure path.
     */
    public final int type;
    public final String interfaceName;
    public final ServiceDependencies serviceDependencies;

    public CoreInitTask(ServiceDependencies serviceDependencies, String interfaceName, int type) {
        this.type = type;
        this.serviceDependencies = serviceDependencies;
        this.interfaceName = interfaceName;
    }

    @Override
    public final void run() {
        int taskType = this.type;
        String interfaceName = this.interfaceName;
        switch (taskType) {
            case 0:
                ServiceDependencies serviceDependencies = this.serviceDependencies;
                SenderService senderService = serviceDependencies.service;
                senderService.getClass();
                Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
                SenderService.log.logDebug("onCoreInitialized", "[enter] interfaceName : ".concat(interfaceName));
                // The flag is set before the queued lists are drained, so the queues are emptied
                // only after the service already reports an initialized core.
                senderService.coreInitialized = true;
                // All direct transfers are added to internetTransfers in one step before any of
                // them starts file generation.
                senderService.internetTransfers.addAll(senderService.directTransfers);
                // Iterating a CopyOnWriteArrayList walks a snapshot, so list changes made while
                // file generation starts do not disturb this loop.
                for (OutboundTransfer directTransfer : (CopyOnWriteArrayList<OutboundTransfer>) senderService.directTransfers) {
                    senderService.startFileGenerationProcess(directTransfer);
                }
                // Clearing only after the loop means each direct transfer was both re-registered
                // and started before it leaves this queue.
                senderService.directTransfers.clear();
                // localTransfers is a plain ArrayList iterated directly, so nothing may add to or
                // remove from it while processEvent runs; it is emptied only after the loop.
                for (OutboundTransfer localTransfer : (ArrayList<OutboundTransfer>) senderService.localTransfers) {
                    senderService.internetTransfers.add(localTransfer);
                    localTransfer.stateHolder.processEvent(ResumeEvent.RECEIVE_RESUME_REQUEST);
                }
                senderService.localTransfers.clear();
                CpDiscovery cpDiscovery = UpnpManager.cpDiscovery;
                if (cpDiscovery == null) {
                    // throwUninitializedPropertyAccessException always throws, so the following
                    // throw is never reached. A missing discovery object aborts the rest of the
                    // success path, including the description request.
                    Intrinsics.throwUninitializedPropertyAccessException("sCpDiscovery");
                    throw null;
                }
                CpDiscoveryManager cpDiscoveryManager = cpDiscovery.cpDiscoveryManager;
                if (cpDiscoveryManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCpDiscoveryManager");
                    throw null;
                }
                // Replaying and clearing under the map's own lock stops an entry from being added
                // between the two steps, where it would be dropped without being delivered.
                synchronized (cpDiscoveryManager.cachedDescriptions) {
                    CpDiscoveryManager.logger.logInfoVerbose("addDeviceChangeListener", "WaitingRegisterInfoSize : " + cpDiscoveryManager.cachedDescriptions.size());
                    for (Map.Entry entry : (Set<Map.Entry>) cpDiscoveryManager.cachedDescriptions.entrySet()) {
                        cpDiscoveryManager.notifyListeners((DeviceEvent) entry.getKey(), (DeviceDescriptor) entry.getValue());
                    }
                    cpDiscoveryManager.cachedDescriptions.clear();
                }
                SenderService.log.logInfoBuffered("onCoreInitialized", "done");
                DeviceDiscoveryController deviceDiscoveryController = senderService.outboundManager;
                Intrinsics.checkNotNull(deviceDiscoveryController);
                // Descriptions are requested only after cached events are delivered. A null
                // outboundManager makes checkNotNull throw here.
                deviceDiscoveryController.requestDeviceDescriptions();
                return;
            // Failure path: any type other than 0.
            default:
                ServiceDependencies serviceDependencies2 = this.serviceDependencies;
                SenderService senderService2 = serviceDependencies2.service;
                senderService2.getClass();
                Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
                SenderService.log.logError("onCoreInitializationFailed", "[enter]");
                senderService2.shutdownCore();
                // Only an interface named exactly "WLAN" removes the WLAN connection; other names
                // skip this step.
                if ("WLAN".equals(interfaceName)) {
                    ConnectionManager connectionManager = senderService2.connectionManager;
                    Intrinsics.checkNotNull(connectionManager);
                    connectionManager.wlanManager.removeConnection(-1L);
                }
                CopyOnWriteArrayList copyOnWriteArrayList = senderService2.directTransfers;
                for (OutboundTransfer pendingTransfer : (CopyOnWriteArrayList<OutboundTransfer>) copyOnWriteArrayList) {
                    // Every transfer still waiting in the direct queue gets status (-1, 2) before
                    // the queue is cleared, so none of them is left without a report.
                    pendingTransfer.progressListener.sendStatus(-1, 2);
                }
                copyOnWriteArrayList.clear();
                // Runs last, after the direct queue is emptied, so the idle check sees no pending
                // direct transfers.
                senderService2.stopServiceIfIdle();
                return;
        }
    }
}
