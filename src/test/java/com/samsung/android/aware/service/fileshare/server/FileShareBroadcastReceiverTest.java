package com.samsung.android.aware.service.fileshare.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;

import app.dalvovex.start.StartInterfaceTransferAction;

import com.samsung.android.dalvovex.api.ConnectionType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The system broadcasts FileShareBroadcastReceiver takes from the manifest: a Wi-Fi Direct
 * group that forms starts ReceiverService receiving over P2P on the group's interface; a link that
 * is not connected starts nothing. When this package is replaced, the discovery kit is told.
 */
@RunWith(RobolectricTestRunner.class)
public class FileShareBroadcastReceiverTest {

    @Test
    public void connectedP2pGroupStartsReceiving() {
        Application app = RuntimeEnvironment.getApplication();
        WifiP2pGroup group = new WifiP2pGroup();
        group.setIsGroupOwner(true);
        group.setInterface("p2p-wlan0-3");
        WifiP2pDevice client = new WifiP2pDevice();
        client.deviceAddress = "02:00:00:00:00:02";
        group.addClient(client);

        // The link is still connecting: nothing starts.
        app.sendBroadcast(p2pChange(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING, group));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        Intent connected = p2pChange(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED, group);
        app.sendBroadcast(connected);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("com.samsung.android.aware.service.START_RECEIVING", started.getAction());
        assertEquals(ReceiverService.class.getName(), started.getComponent().getClassName());
        assertEquals("p2p", started.getStringExtra("ConnectionType"));
        assertEquals("p2p-wlan0-3", started.getStringExtra("interfaceName"));
        Bundle bundle = started.getBundleExtra("P2PIntentBundle");
        Intent wrapped = bundle.getParcelable("P2PIntent", Intent.class);
        assertEquals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, wrapped.getAction());
        assertEquals("p2p-wlan0-3", wrapped.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, WifiP2pGroup.class).getInterface());

        // The service reads it as a P2P start on that interface.
        StartInterfaceTransferAction action = (StartInterfaceTransferAction) new ReceiverService().actionFactory.createAction(started);
        assertEquals(ConnectionType.P2P, action.getConnectionType());
        assertEquals("p2p-wlan0-3", action.interfaceName);
    }

    @Test
    public void packageReplacedTellsTheDiscoveryKit() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper();

        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.android.aware.service.PACKAGE_REPLACED".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        assertEquals(1, sent.size());
        Intent replaced = sent.get(0);
        assertEquals("com.samsung.android.mdx.kit", replaced.getComponent().getPackageName());
        assertEquals("com.samsung.android.mdx.kit.discovery.impl.viewImpl.DeviceDiscoverySystemReceiver",
                replaced.getComponent().getClassName());
        assertTrue((replaced.getFlags() & Intent.FLAG_RECEIVER_FOREGROUND) != 0);
    }

    private static Intent p2pChange(NetworkInfo.DetailedState detailed, NetworkInfo.State state, WifiP2pGroup group) {
        Intent intent = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intent.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(detailed, 13, 0, true, state));
        intent.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, group);
        return intent;
    }
}
