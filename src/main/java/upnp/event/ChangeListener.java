package upnp.event;

import upnp.ServerListener;

/**
 * A listener registered with the NetworkInterfaceManager for interface changes; the manager tells
 * its server listener and then every registered change listener.
 */
public interface ChangeListener extends ServerListener {
}
