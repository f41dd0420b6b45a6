package com.samsung.android.aware.service.fileshare.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.events.InstanceBroker;
import app.events.ViewHelper;
import app.fendarex.FendaRexManager;
import app.fileshare.notify.PendingRequest;
import app.fileshare.p2p.AwareReceiver;
import app.fileshare.p2p.WlanReceiver;

import com.samsung.android.dalvovex.api.ConnectionType;
import com.samsung.android.dalvovex.api.InternetDeviceInfo;
import com.msc.sa.service.RequestService;

import discovery.DiscoveryRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import relay.RelayServer;
import shadows.ShadowWifiP2pDevice;
import testutil.ReplyRecorder;

/**
 * ReceiverService from the intents other apps send it: each start reaches the receiver of its
 * connection type, which brings up the receiving core; prepare, cancel, the delayed stop and the
 * teardown.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverServiceTest {
    static final String PKG = "com.samsung.android.aware.service.";
    static final String KEY = "0123456789abcdef0123456789abcdef";

    Application app;
    ReplyRecorder client;
    ServiceController<ReceiverService> controller;
    int startId;
    RelayServer relay;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        client = new ReplyRecorder("receiver client");
    }

    @After
    public void tearDown() {
        ShadowWifiP2pDevice.reset();
        if (controller != null) {
            ReceiverService service = controller.get();
            // the WLAN and internet connections are tracked for the whole process
            if (service.connectionManager != null) {
                service.connectionManager.wlanManager.removeConnection(-1L);
                for (long requestId = 1; requestId <= 9; requestId++) {
                    service.connectionManager.removeConnection(requestId);
                }
            }
            controller.destroy();
            // the stacks are stopped off the main thread
            ReplyRecorder.waitFor("receiving core stopped",
                    () -> FendaRexManager.receiver == null && DiscoveryRegistry.ftdFacade == null, 20000);
        }
        if (relay != null) {
            relay.close();
            System.clearProperty("fsa.server.url");
            // Process-wide state of the cloud code goes with the process.
            InstanceBroker.instance = null;
            ViewHelper.instance = null;
        }
    }

    ReceiverService command(Intent intent) {
        intent.setClass(app, ReceiverService.class);
        if (controller == null) {
            controller = Robolectric.buildService(ReceiverService.class, intent).create();
        } else {
            controller.withIntent(intent);
        }
        controller.startCommand(0, ++startId);
        return controller.get();
    }

    Intent start(String type, long requestId) {
        Intent intent = new Intent(PKG + "START_RECEIVING");
        intent.putExtra("ConnectionType", type);
        intent.putExtra("requestId", requestId);
        intent.putExtra("clientMessenger", client.messenger);
        return intent;
    }

    @Test
    public void startReceivingReachesTheReceiverOfEachConnectionType() {
        // Wi-Fi Direct: the receiver asks the radio for this device; connected to a group, it
        // brings up the core on the group's interface.
        WifiP2pDevice connected = ShadowWifiP2pDevice.newDevice();
        connected.status = WifiP2pDevice.CONNECTED;
        ShadowWifiP2pDevice.thisDevice = connected;
        Intent p2p = start("p2p", 1L);
        p2p.putExtra("interfaceName", "lo");
        ReceiverService service = command(p2p);
        ReplyRecorder.waitFor("core started for p2p",
                () -> FendaRexManager.receiver != null && DiscoveryRegistry.ftdFacade != null, 20000);

        // Aware: the peer's name and contact are kept for the session that comes from it.
        Intent aware = start("aware", 2L);
        aware.putExtra("localIp", "127.0.0.1");
        aware.putExtra("peerIp", "127.0.0.2");
        aware.putExtra("interfaceName", "lo");
        aware.putExtra("deviceId", "aware-peer");
        aware.putExtra("contactId", "55");
        command(aware);
        AwareReceiver awareReceiver = (AwareReceiver) service.peerRegistries.getReceiver(ConnectionType.AWARE);
        ReplyRecorder.waitFor("aware peer known", () -> "55".equals(awareReceiver.contactIds.get("127.0.0.2")), 20000);
        assertEquals("aware-peer", awareReceiver.names.get("127.0.0.2"));

        // WLAN: the connection is tracked and the FendaRex receiver takes the peer's key.
        Intent wlan = start("wlan", 3L);
        wlan.putExtra("localIp", "127.0.0.1");
        wlan.putExtra("peerIp", "127.0.0.3");
        wlan.putExtra("interfaceName", "WLAN");
        wlan.putExtra("wlanKey", KEY + "tail");
        wlan.putExtra("deviceId", "wlan-peer");
        command(wlan);
        WlanReceiver wlanReceiver = (WlanReceiver) service.peerRegistries.getReceiver(ConnectionType.WLAN);
        ReplyRecorder.waitFor("wlan key given to the receiver",
                () -> KEY.equals(FendaRexManager.receiver.connector.encryptionKeys.get("127.0.0.3")), 20000);
        assertEquals("wlan-peer", wlanReceiver.names.get("127.0.0.3"));
        assertEquals(1, service.connectionManager.wlanManager.connectionCount());

        // Each request is kept with its client and type, so replies reach the caller.
        for (long requestId = 1; requestId <= 3; requestId++) {
            PendingRequest request = service.getTransferManager().getTransfer(requestId);
            assertSame(client.messenger, request.session.messenger);
        }
        assertEquals(ConnectionType.P2P, service.getTransferManager().getTransfer(1L).connectionType);
        assertEquals(ConnectionType.AWARE, service.getTransferManager().getTransfer(2L).connectionType);
        assertEquals(ConnectionType.WLAN, service.getTransferManager().getTransfer(3L).connectionType);
        assertTrue(client.replies().isEmpty());
    }

    @Test
    public void internetStartGetsTheAccountTokenAndAddsThePeerToTheRelay() throws Exception {
        // A signed-in account (the account app's stand-in answers token requests) and the relay's
        // stand-in on loopback.
        relay = RelayServer.start();
        System.setProperty("fsa.server.url", relay.serverUrl);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        RequestService.answer(true, null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.osp.app.signin", "com.msc.sa.service.RequestService"),
                new RequestService().onBind(null));

        // The sending device has opened the share's session on the relay.
        HttpURLConnection open = (HttpURLConnection) new URL(relay.serverUrl + ":" + RelayServer.API_PORT + "/session").openConnection();
        open.setRequestMethod("POST");
        open.setDoOutput(true);
        open.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = open.getOutputStream()) {
            body.write("{\"sessionId\":\"session-1\",\"authToken\":\"t\",\"url\":\"u\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, open.getResponseCode());

        Intent internet = start("internet", 4L);
        internet.putExtra("deviceInfo", new InternetDeviceInfo("session-1", "me", "peer", false));
        internet.putExtra("encryptionKey", KEY);
        ReceiverService service = command(internet);

        // With the token the connection is counted and the FendaRex receiver started for the relay.
        ReplyRecorder.waitFor("receiver started for the relay", () -> FendaRexManager.receiver != null
                && service.connectionManager.getInternetCounter().connectionCount() == 1, 20000);
        ReplyRecorder.waitFor("receiver on the relay", () -> relay.connectedUsers("session-1").contains("me"), 20000);
        assertEquals(ConnectionType.INTERNET, service.getTransferManager().getTransfer(4L).connectionType);
    }

    @Test
    public void prepareReceivingRegistersTheClientBeforeTheShareArrives() {
        Intent prepare = new Intent(PKG + "PREPARE_RECEIVING");
        prepare.putExtra("requestId", 5L);
        prepare.putExtra("clientMessenger", client.messenger);
        ReceiverService service = command(prepare);

        PendingRequest request = service.getTransferManager().getTransfer(5L);
        assertSame(client.messenger, request.session.messenger);
        assertNull(request.connectionType);
        assertFalse(request.resumed);

        // A start for the same request without a messenger keeps the prepared client and adds the
        // connection type.
        Intent wlan = start("wlan", 5L);
        wlan.removeExtra("clientMessenger");
        wlan.putExtra("localIp", "127.0.0.1");
        wlan.putExtra("peerIp", "127.0.0.5");
        wlan.putExtra("interfaceName", "WLAN");
        wlan.putExtra("wlanKey", KEY);
        command(wlan);
        assertSame(request, service.getTransferManager().getTransfer(5L));
        assertSame(client.messenger, request.session.messenger);
        assertEquals(ConnectionType.WLAN, request.connectionType);
        ReplyRecorder.waitFor("wlan receiver started",
                () -> FendaRexManager.receiver != null && KEY.equals(FendaRexManager.receiver.connector.encryptionKeys.get("127.0.0.5")), 20000);
    }

    @Test
    public void cancelOfUnknownShareAndIdleServiceStopsAfterDelay() {
        Intent cancel = new Intent("com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_RECEIVING");
        cancel.putExtra("requestId", 99L);
        ReceiverService service = command(cancel);
        // The companion app's cancel broadcast goes the same way.
        Intent request = new Intent(ReceiverService.ACTION_REQUEST_CANCEL_RECEIVING);
        request.putExtra("requestId", 99L);
        app.sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing is active: the service stops itself STOP_DELAY_MS later.
        Looper serviceLooper = service.serviceThread.getLooper();
        shadowOf(serviceLooper).idleFor(Duration.ofMillis(ReceiverService.STOP_DELAY_MS - 1000));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(serviceLooper).idleFor(Duration.ofMillis(2000));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.broadcastReceiver.registered);
        assertTrue(client.replies().isEmpty());
    }

    @Test
    public void destroyStopsTheStacksAndSchedulesCacheClearing() throws Exception {
        Intent wlan = start("wlan", 6L);
        wlan.putExtra("localIp", "127.0.0.1");
        wlan.putExtra("peerIp", "127.0.0.6");
        wlan.putExtra("interfaceName", "WLAN");
        wlan.putExtra("wlanKey", KEY);
        ReceiverService service = command(wlan);
        ReplyRecorder.waitFor("core started",
                () -> FendaRexManager.receiver != null && DiscoveryRegistry.ftdFacade != null, 20000);
        assertTrue(ReceiverService.serviceRunning);

        controller.destroy();
        assertFalse(ReceiverService.serviceRunning);
        assertFalse(service.broadcastReceiver.registered);
        assertNull(service.connectionManager);
        ReplyRecorder.waitFor("receiving core stopped",
                () -> FendaRexManager.receiver == null && DiscoveryRegistry.ftdFacade == null, 20000);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ClearCacheWork").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        controller = null;
    }
}
