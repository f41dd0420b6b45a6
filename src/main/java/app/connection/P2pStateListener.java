/*
 * Handles a Wi-Fi P2P network info callback by finding the P2P interface to hand to the
 * KeepAliveTimer. With the needed permission it requests group info and leaves the update to a
 * P2pGroupListener carrying the current connected state; without it, it logs an error and passes
 * the default interface directly.
 */
package app.connection;

import app.util.NetworkSettings;
import android.app.Service;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import app.connection.KeepAliveTimer;
import app.util.AppLogger;

public final class P2pStateListener implements WifiP2pManager.NetworkInfoListener {

    public final KeepAliveTimer keepAliveTimer;

    public final WifiP2pManager wifiP2pManager;

    public final WifiP2pManager.Channel channel;

    public P2pStateListener(KeepAliveTimer keepAliveTimer, WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel) {
        this.keepAliveTimer = keepAliveTimer;
        this.wifiP2pManager = wifiP2pManager;
        this.channel = channel;
    }

    @Override
    public final void onNetworkInfoAvailable(NetworkInfo networkInfo) {
        boolean zIsConnected = networkInfo.isConnected();
        KeepAliveTimer keepAliveTimer = this.keepAliveTimer;
        boolean granted;
        // API 33 and later check NEARBY_WIFI_DEVICES, earlier versions ACCESS_FINE_LOCATION; a
        // result of 0 counts as granted.
        if (Build.VERSION.SDK_INT >= 33) {
            granted = X2.w_2.e((Service) keepAliveTimer.service, "android.permission.NEARBY_WIFI_DEVICES") == 0;
        } else {
            granted = X2.w_2.e((Service) keepAliveTimer.service, "android.permission.ACCESS_FINE_LOCATION") == 0;
        }
        if (granted) {
            this.wifiP2pManager.requestGroupInfo(this.channel, new P2pGroupListener(keepAliveTimer, zIsConnected));
            return;
        }
        ((AppLogger) keepAliveTimer.logger).logError("checkP2pState", "no permissions to check p2p state, use default p2p interface p2p-wlan0-0");
        // When not connected, nothing is updated.
        if (zIsConnected) {
            keepAliveTimer.updateP2pInterface(NetworkSettings.p2pInterface(), zIsConnected);
        }
    }
}
