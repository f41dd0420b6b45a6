/*
 * Receives Wi-Fi P2P group info and reports the group's interface name to the KeepAliveTimer. When
 * the group or its interface name is null, it logs a warning and uses
 * NetworkSettings.p2pInterface() instead. The timer is updated only when the connection state
 * captured at construction is connected; otherwise the callback does nothing beyond logging.
 */
package app.connection;

import app.util.NetworkSettings;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import app.connection.KeepAliveTimer;
import app.util.AppLogger;

public final class P2pGroupListener implements WifiP2pManager.GroupInfoListener {

    public final KeepAliveTimer keepAliveTimer;

    public final boolean isConnected;

    /**
     * z is the connected state P2pStateListener read before requesting group info.
     */
    public P2pGroupListener(KeepAliveTimer keepAliveTimer, boolean z) {
        this.keepAliveTimer = keepAliveTimer;
        this.isConnected = z;
    }

    @Override
    public final void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
        KeepAliveTimer keepAliveTimer = this.keepAliveTimer;
        String defaultP2pInterfaceName = NetworkSettings.p2pInterface();
        if (wifiP2pGroup != null) {
            defaultP2pInterfaceName = wifiP2pGroup.getInterface();
            if (defaultP2pInterfaceName == null) {
                ((AppLogger) keepAliveTimer.logger).logWarning("getInterfaceName", "Using default P2P interface! " + NetworkSettings.p2pInterface());
                defaultP2pInterfaceName = NetworkSettings.p2pInterface();
            }
        } else {
            ((AppLogger) keepAliveTimer.logger).logWarning("getInterfaceName", "Using default P2P interface! " + NetworkSettings.p2pInterface());
        }
        if (this.isConnected) {
            keepAliveTimer.updateP2pInterface(defaultP2pInterfaceName, this.isConnected);
        }
    }
}
