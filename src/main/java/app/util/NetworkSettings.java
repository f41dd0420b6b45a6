package app.util;

/**
 * The fixed network addresses of the UPnP and Wi-Fi stacks, each read from a system property where
 * the code picks it, so that runs on one machine can point them at loopback. Without the property
 * every value is the one the code always used.
 * <ul>
 * <li>fileshare.ssdp.group: SSDP multicast group, 239.255.255.250</li>
 * <li>fileshare.ssdp.group.fileshare: SSDP group of the FileTransferServer device, 239.255.255.177</li>
 * <li>fileshare.ssdp.port: SSDP port, 1900</li>
 * <li>fileshare.p2p.interface: Wi-Fi Direct interface name, p2p-wlan0-0</li>
 * <li>fileshare.aware.interface: Wi-Fi Aware interface name, aware_data0</li>
 * <li>fileshare.upnp.localDiscovery: "true" lets the UPnP stack discover devices of this host,
 * which it refuses otherwise (the sender and the receiver of one process on loopback)</li>
 * </ul>
 * A group may be set to a unicast address (e.g. 127.0.0.1): SSDP messages are then sent to that
 * address and the SSDP servers, bound to the port on every address, receive them without joining a
 * group.
 */
public final class NetworkSettings {
    public static final String SSDP_GROUP = "fileshare.ssdp.group";
    public static final String SSDP_FILESHARE_GROUP = "fileshare.ssdp.group.fileshare";
    public static final String SSDP_PORT = "fileshare.ssdp.port";
    public static final String P2P_INTERFACE = "fileshare.p2p.interface";
    public static final String AWARE_INTERFACE = "fileshare.aware.interface";
    public static final String LOCAL_DISCOVERY = "fileshare.upnp.localDiscovery";

    private NetworkSettings() {
    }

    public static String ssdpGroup() {
        return System.getProperty(SSDP_GROUP, "239.255.255.250");
    }

    public static String ssdpFileShareGroup() {
        return System.getProperty(SSDP_FILESHARE_GROUP, "239.255.255.177");
    }

    public static int ssdpPort() {
        return Integer.getInteger(SSDP_PORT, 1900);
    }

    public static String p2pInterface() {
        return System.getProperty(P2P_INTERFACE, "p2p-wlan0-0");
    }

    public static String awareInterface() {
        return System.getProperty(AWARE_INTERFACE, "aware_data0");
    }

    public static boolean localDiscovery() {
        return Boolean.getBoolean(LOCAL_DISCOVERY);
    }
}
