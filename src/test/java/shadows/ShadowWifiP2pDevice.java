package shadows;

import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

/**
 * Stand-in for the device's Wi-Fi Direct radio: Robolectric's shadow makes channels without the
 * framework's listener map, so requestNetworkInfo (API 33) fails on them. This answers it the way
 * a device with no P2P group does: the network is disconnected. requestDeviceInfo (API 29) answers
 * with this device: {@link #thisDevice}, available and in no group unless a test sets it otherwise
 * (e.g. status CONNECTED once a group formed); {@link #reset()} puts it back.
 */
@Implements(WifiP2pManager.class)
public class ShadowWifiP2pDevice extends ShadowWifiP2pManager {
    public static volatile WifiP2pDevice thisDevice = newDevice();

    public static WifiP2pDevice newDevice() {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = "robolectric";
        device.deviceAddress = "02:00:00:00:00:01";
        device.status = WifiP2pDevice.AVAILABLE;
        return device;
    }

    public static void reset() {
        thisDevice = newDevice();
    }

    @Implementation
    protected void requestNetworkInfo(WifiP2pManager.Channel channel, WifiP2pManager.NetworkInfoListener listener) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, 13, 0, true, NetworkInfo.State.DISCONNECTED);
        listener.onNetworkInfoAvailable(info);
    }

    @Implementation
    protected void requestDeviceInfo(WifiP2pManager.Channel channel, WifiP2pManager.DeviceInfoListener listener) {
        listener.onDeviceInfoAvailable(new WifiP2pDevice(thisDevice));
    }
}
