package shadows;

import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

/**
 * Stand-in for the device's Wi-Fi Direct radio: Robolectric's shadow makes channels without the
 * framework's listener map, so requestNetworkInfo (API 33) fails on them. This answers it the way
 * a device with no P2P group does: the network is disconnected.
 */
@Implements(WifiP2pManager.class)
public class ShadowWifiP2pDevice extends ShadowWifiP2pManager {

    @Implementation
    protected void requestNetworkInfo(WifiP2pManager.Channel channel, WifiP2pManager.NetworkInfoListener listener) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, 13, 0, true, NetworkInfo.State.DISCONNECTED);
        listener.onNetworkInfoAvailable(info);
    }
}
