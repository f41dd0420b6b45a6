package upnp.server;

/**
 * A remote device whose reachability is checked by NetworkLayer.checkDeviceValidity: a TCP
 * connection is made to its address and port, and the response listener of that connection sets
 * reachable when the device answers.
 */
public final class RemoteNetworkInfo {
    public final String ipAddress;
    public final int port;
    public volatile boolean reachable;

    public RemoteNetworkInfo(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public final String getHostIp() {
        return this.ipAddress;
    }
}
