/*
 * Reacts to network interface events for a CpDiscoveryManager. An event of ordinal 0 restarts
 * discovery on the named interface. An event of ordinal 1 drops everything tied to that interface:
 * its devices in the DeviceList and its pending requests, after which listeners hear of each
 * removal. Any other ordinal is only logged.
 */
package app.upnp2;

import upnp.server.NicEvent;

import upnp.event.ChangeListener;

import app.util.AppLogger;

import logbuffer.LogConfig;

import device.DeviceDescriptor;

import kotlin.jvm.internal.Intrinsics;

import logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public final class CpNetworkStateListener implements ChangeListener {
    public static final AppLogger logger;

    public final CpDiscoveryManager cpDiscoveryManager;

    public CpNetworkStateListener(CpDiscoveryManager cpDiscoveryManager) {
        Intrinsics.checkNotNullParameter(cpDiscoveryManager, "cpDiscoveryManager");
        this.cpDiscoveryManager = cpDiscoveryManager;
    }

    @Override // upnp.event.ChangeListener
    public final void onNetworkChanged(NicEvent nicEvent, String interfaceName) {
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
        logger.logInfoVerbose("onNetworkChanged", "Received NIC change event [" + nicEvent.name() + "] for [" + interfaceName + "]");
        int ordinal = nicEvent.ordinal();
        // Running rescans are stopped first so that canStartRescan does not refuse the new scan,
        // which fires after the manager's timeoutMs.
        if (ordinal == 0) {
            cpDiscoveryManager.cancelRescans();
            cpDiscoveryManager.scheduleScan("ssdp:all", interfaceName);
            return;
        }
        if (ordinal != 1) {
            logger.logError("onNetworkChanged", "Unknown change in network!");
            return;
        }
        DeviceList deviceList = cpDiscoveryManager.deviceList;
        deviceList.getClass();
        ArrayList arrayList = new ArrayList();
        ReentrantLock reentrantLock = deviceList.lock;
        reentrantLock.lock();
        try {
            // Matches are gathered into arrayList and removed in a second loop, so the walk over
            // nodesByUdn ends before the first removal. Both loops run under the list's lock.
            Iterator it = deviceList.nodesByUdn.values().iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                DeviceInfoNode deviceInfoNode = (DeviceInfoNode) next;
                DeviceDescriptor deviceDescriptor = deviceInfoNode.deviceInfo;
                String str = deviceDescriptor.interfaceName;
                // Devices with an empty interface name are removed on every such event, whichever
                // interface it names.
                if (str.length() == 0 || interfaceName.equals(str)) {
                    arrayList.add(deviceDescriptor);
                }
            }
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                Object next2 = it2.next();
                DeviceDescriptor deviceDescriptor2 = (DeviceDescriptor) next2;
                deviceList.removeDevice(deviceDescriptor2);
            }
        } finally {
            reentrantLock.unlock();
        }
        CpDiscoveryManager cpDiscoveryManager2 = this.cpDiscoveryManager;
        cpDiscoveryManager2.getClass();
        // Requests bound to the interface are cancelled and dropped under the same monitor the
        // manager uses for that list.
        synchronized (cpDiscoveryManager2.pendingRequests) {
            Iterator it3 = cpDiscoveryManager2.pendingRequests.iterator();
            while (it3.hasNext()) {
                ControlPointRequest controlPointRequest = (ControlPointRequest) it3.next();
                if (interfaceName.equals(controlPointRequest.interfaceName)) {
                    controlPointRequest.cancel();
                    it3.remove();
                }
            }
        }
        // The manager's removeDevice runs after the lock is released. It cancels requests keyed to
        // each device and sends DEVICE_REMOVED for the device and for each of its sub-devices.
        Iterator it4 = arrayList.iterator();
        while (it4.hasNext()) {
            Object next3 = it4.next();
            this.cpDiscoveryManager.removeDevice((DeviceDescriptor) next3);
        }
    }

    static {
        LogConfig logConfig = AppLogger.eventLog;
        logger = LoggerFactory.getLogger("CPNetworkStateListener", "UPNP");
    }
}
