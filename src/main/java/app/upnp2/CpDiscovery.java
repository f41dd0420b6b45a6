/*
 * Sets up control-point discovery on one network interface. It builds a CpDiscoveryManager over
 * its own DeviceList, hooks the manager's state listener and SSDP listener into the network layer,
 * and schedules a first scan for all devices.
 */
package app.upnp2;

import upnp.server.NetworkInterfaceManager;
import upnp.server.NetworkLayer;

import logbuffer.LogConfig;

import app.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import logging.LoggerFactory;

public final class CpDiscovery {
    public static final AppLogger logger;

    public CpDiscoveryManager cpDiscoveryManager;
    public final DeviceList deviceList = new DeviceList();

    public final void initialize(NetworkInterfaceManager networkInterface) {
        Intrinsics.checkNotNullParameter(networkInterface, "networkInterface");
        CpDiscoveryManager cpDiscoveryManager = new CpDiscoveryManager(deviceList);
        cpDiscoveryManager.networkInterface = networkInterface;
        networkInterface.addNetworkEventListener(cpDiscoveryManager.stateListener);
        NetworkLayer.registerUdpRequestListener(cpDiscoveryManager.ssdpListener);
        // A null interface makes the scheduled RescanTimerTask run a rescan that is not tied to
        // any interface. The cpDiscoveryManager field is set only after the listeners are
        // registered and the scan is queued.
        cpDiscoveryManager.scheduleScan("ssdp:all", null);
        this.cpDiscoveryManager = cpDiscoveryManager;
        logger.logInfoVerbose("initialize", "CP Discovery Initialization Successful");
    }

    static {
        LogConfig logConfig = AppLogger.eventLog;
        logger = LoggerFactory.getLogger("CpDiscovery", "UPNP");
    }
}
