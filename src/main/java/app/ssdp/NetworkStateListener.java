/*
 * Reacts to network interface changes for one CdDiscoveryManager. When an interface is added and
 * the interface manager finds it by name, each device in the manager's search list is passed to
 * ResultMapper kind 0. That cancels the device's pending httpSession timer and schedules a new
 * TimeoutTask in its place.
 */
package app.ssdp;

import upnp.server.NetworkInterfaceManager;
import upnp.server.ConsumerDispatcher;
import upnp.server.NicEvent;
import upnp.event.ChangeListener;
import upnp.registry.DeviceList;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class NetworkStateListener implements ChangeListener {
    public final CdDiscoveryManager manager;
    public final NetworkInterfaceManager networkInterface;

    public NetworkStateListener(CdDiscoveryManager cdDiscoveryManager, NetworkInterfaceManager networkInterfaceManager) {
        Intrinsics.checkNotNullParameter(cdDiscoveryManager, "cdDiscoveryManager");
        Intrinsics.checkNotNullParameter(networkInterfaceManager, "networkInterface");
        this.manager = cdDiscoveryManager;
        this.networkInterface = networkInterfaceManager;
    }

    @Override // upnp.event.ChangeListener
    public final void onNetworkChanged(NicEvent nicEvent, String interfaceName) {
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
        // Events other than NIC_ADDED, and added interfaces the manager cannot look up, are
        // ignored. search must be non-null here, or checkNotNull throws.
        if (nicEvent == NicEvent.NIC_ADDED && this.networkInterface.getNetworkInformationByName(interfaceName) != null) {
            DeviceList deviceList = this.manager.search;
            Intrinsics.checkNotNull(deviceList);
            Iterator iterator = deviceList.getItems().iterator();
            iterator.forEachRemaining(new ConsumerDispatcher(5, new ResultMapper(0)));
        }
    }
}
