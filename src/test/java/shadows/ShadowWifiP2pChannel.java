package shadows;

import android.net.wifi.p2p.WifiP2pManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's Wi-Fi Direct radio: Robolectric's shadow makes channels without the
 * framework's async channel to the Wi-Fi service, so closing one (the services do it in onDestroy)
 * fails on them. There is no connection to the service to close here.
 */
@Implements(WifiP2pManager.Channel.class)
public class ShadowWifiP2pChannel {

    @Implementation
    protected void close() {
    }
}
