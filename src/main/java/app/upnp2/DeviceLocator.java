/*
 * Holds a UDN string together with an FtcpManager, both fixed at construction.
 */
package app.upnp2;

import app.solsalix.FtcpManager;

public final class DeviceLocator {
    public final FtcpManager info;
    public final String udn;

    public DeviceLocator(String udn, FtcpManager info) {
        this.info = info;
        this.udn = udn;
    }
}
