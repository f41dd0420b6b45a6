package upnp;

import upnp.server.NicEvent;

/**
 * Told when a network interface is added or removed, with the interface's name.
 */
public interface ServerListener {
    void onNetworkChanged(NicEvent event, String interfaceName);
}
