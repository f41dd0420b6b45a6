/*
 * Connects an already-constructed CdDiscoveryManager to a network interface. It stores the
 * interface and registers the manager's M-SEARCH listener for UDP requests. It creates a
 * NetworkStateListener the first time and subscribes it to network events, then gives the manager
 * an empty DeviceList. cdDiscoveryManager must be assigned before attachNetworkInterface runs, or
 * the checkNotNull call throws.
 */
package app.ssdp;

import logging.LoggerFactory;
import app.util.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import upnp.registry.DeviceList;
import upnp.server.NetworkInterfaceManager;
import upnp.server.NetworkLayer;

public final class CdDiscoveryInitializer {
    public static final AppLogger log = LoggerFactory.create("CdDiscovery", "UPNP");
    public CdDiscoveryManager cdDiscoveryManager;

    public final void attachNetworkInterface(NetworkInterfaceManager networkInterfaceManager) {
        Intrinsics.checkNotNullParameter(networkInterfaceManager, "networkInterface");
        CdDiscoveryManager cdDiscoveryManager = this.cdDiscoveryManager;
        Intrinsics.checkNotNull(cdDiscoveryManager);
        cdDiscoveryManager.networkInterface = networkInterfaceManager;
        SearchRequestListener searchRequestListener = cdDiscoveryManager.searchMessages;
        Intrinsics.checkNotNull(searchRequestListener);
        NetworkLayer.registerUdpRequestListener(searchRequestListener);
        // A listener left from an earlier attach is reused, and it keeps the
        // NetworkInterfaceManager it was built with even if a different one is attached now. stop
        // sets the field back to null, so the next attach builds a new listener.
        if (cdDiscoveryManager.listener == null) {
            CdDiscoveryManager.log.logInfoVerbose("registerNetworkStateListener", "Network listener is currently null, initializing");
            NetworkInterfaceManager networkInterfaceManager2 = cdDiscoveryManager.networkInterface;
            Intrinsics.checkNotNull(networkInterfaceManager2);
            cdDiscoveryManager.listener = new NetworkStateListener(cdDiscoveryManager, networkInterfaceManager2);
        }
        NetworkInterfaceManager networkInterfaceManager3 = cdDiscoveryManager.networkInterface;
        Intrinsics.checkNotNull(networkInterfaceManager3);
        networkInterfaceManager3.addNetworkEventListener(cdDiscoveryManager.listener);
        // A new empty list replaces any earlier one. NetworkStateListener and
        // destroyDiscoveryManager read this field later.
        cdDiscoveryManager.search = new DeviceList();
        log.logInfoVerbose("initialize", "CD Discovery Initialization Successful");
    }
}
