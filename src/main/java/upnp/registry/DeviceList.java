package upnp.registry;

import java.util.ArrayList;

/**
 * The devices this side announces as a controlled device (registered through
 * UpnpManager.registerDevice). The list is guarded by its own monitor; lastId is the counter that
 * gives each registered device its id.
 */
public final class DeviceList {
    public final ArrayList devices = new ArrayList();
    public int lastId;

    /** A copy of the registered devices, taken under the list's monitor. */
    public final ArrayList getItems() {
        synchronized (this.devices) {
            return new ArrayList(this.devices);
        }
    }

    /** The same copy as getItems, under the name the search responder uses. */
    public final ArrayList getDevices() {
        return getItems();
    }
}
