/*
 * Receives this device's Wi-Fi Direct details, logs the status, name and address, and saves the
 * device on the SenderService only when its status is 0.
 */
package app.transfer5;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.aware.service.fileshare.sender.SenderService;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppLogger;

public final class P2pDeviceInfoListener implements WifiP2pManager.DeviceInfoListener {
    public final SenderService senderService;

    public P2pDeviceInfoListener(SenderService senderService) {
        this.senderService = senderService;
    }

    @Override
    public final void onDeviceInfoAvailable(WifiP2pDevice wifiP2pDevice) {
        AppLogger appLogger = SenderService.log;
        Intrinsics.checkNotNull(wifiP2pDevice);
        // The status is written into the message twice, once after the label and once after
        // "status:".
        int status = wifiP2pDevice.status;
        String message = "p2pDevice : " + status + ", " + wifiP2pDevice.deviceName + ", status: " + status + ", deviceAddress : " + wifiP2pDevice.deviceAddress;
        AppLogger appLogger2 = SenderService.log;
        appLogger2.logInfoVerbose("saveLocalP2PDevice", message);
        // WifiP2pDevice.CONNECTED is 0 on Android. For any other status the previously saved
        // device is left in place.
        if (wifiP2pDevice.status == 0) {
            this.senderService.p2pDevice = wifiP2pDevice;
        }
    }
}
