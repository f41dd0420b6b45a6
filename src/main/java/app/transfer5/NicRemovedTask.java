/*
 * Propagates the removal of a network interface, choosing its behaviour by `type`. Every type
 * first tells the network layer's interface manager, or logs an error when the layer is not
 * running, and carries on either way. Type 0 also closes sender sessions tied to that interface in
 * four session maps. It locks each map on its own, one at a time. It also logs a warning when a
 * receiver exists. Any other type only notifies the network layer.
 */
package app.transfer5;

import android.util.SparseArray;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import errors.ErrorCode;

import app.fendarex.FendaRexManager;

import app.functional.ThrowingRunnable;

import kotlin.jvm.internal.Intrinsics;

import upnp.server.NetworkInterfaceManager;
import upnp.server.NetworkLayer;

import app.transfer3.ReceiverSessionManager;

import app.session2.SessionRegistry;

import upnp.UpnpManager;

import app.util.AppLogger;

public final class NicRemovedTask implements ThrowingRunnable {
    /**
     * 0 runs the sender cleanup on top of the network-layer notice; any other value gives the
     * network-layer notice alone.
     */
    public final int type;
    public final String interfaceName;

    public NicRemovedTask(String interfaceName, int type) {
        this.type = type;
        this.interfaceName = interfaceName;
    }

    @Override
    public final void run() {
        int taskType = this.type;
        String interfaceName = this.interfaceName;
        switch (taskType) {
            case 0:
                AppLogger appLogger = SenderService.log;
                AppLogger appLogger2 = UpnpManager.logger;
                Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
                NetworkInterfaceManager networkInterfaceManager = NetworkLayer.networkInterfaceManager;
                // A null manager means the network layer is not started or already stopped. The
                // error is logged and execution falls through, so session cleanup still runs.
                if (networkInterfaceManager == null) {
                    NetworkLayer.logger.logError("notifyNicRemoved", "used before start/after stop network layer!");
                    SparseArray codes = ErrorCode.codes;
                } else {
                    networkInterfaceManager.notifyNicRemoved(interfaceName);
                }
                SessionRegistry sessionRegistry = FendaRexManager.sender;
                // With no sender registry, no sessions are closed.
                if (sessionRegistry != null) {
                    SessionRegistry.LOG.logWarning("notifyNicRemoved", interfaceName);
                    // Each map is locked only while its own sessions are closed, and the four
                    // locks are never held together.
                    synchronized (sessionRegistry.sessionsById) {
                        SessionRegistry.closeSessions(interfaceName, sessionRegistry.sessionsById);
                    }
                    synchronized (sessionRegistry.typeCSessions) {
                        SessionRegistry.closeSessions(interfaceName, sessionRegistry.typeCSessions);
                    }
                    synchronized (sessionRegistry.typeDSessions) {
                        SessionRegistry.closeSessions(interfaceName, sessionRegistry.typeDSessions);
                    }
                    synchronized (sessionRegistry.typeBSessions) {
                        SessionRegistry.closeSessions(interfaceName, sessionRegistry.typeBSessions);
                    }
                }
                // On the receiver side only a warning is logged; no receiver sessions are closed
                // here.
                if (FendaRexManager.receiver != null) {
                    ReceiverSessionManager.log.logWarning("notifyNicRemoved", interfaceName);
                }
                return;
            // Every non-zero type: network-layer notice only, with no session handling.
            default:
                boolean serviceRunning = ReceiverService.serviceRunning;
                AppLogger appLogger3 = UpnpManager.logger;
                Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
                NetworkInterfaceManager networkInterfaceManager2 = NetworkLayer.networkInterfaceManager;
                if (networkInterfaceManager2 == null) {
                    NetworkLayer.logger.logError("notifyNicRemoved", "used before start/after stop network layer!");
                    SparseArray codes2 = ErrorCode.codes;
                } else {
                    networkInterfaceManager2.notifyNicRemoved(interfaceName);
                }
                return;
        }
    }
}
