package com.samsung.android.aware.service.fileshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.connection.ConnectionKey;
import app.events.MultiNetworkCallback;
import app.fendarex.FendaRexManager;
import app.fileshare.InboundTransfer;
import app.transfer3.ReceiverTransferSession;
import app.util.AcceptResult;
import app.util.NetworkSettings;

import com.samsung.android.app.sharelive.AcceptResultProvider;
import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.AwareDeviceInfo;
import com.samsung.android.dalvovex.api.CustomFilesStatus;
import com.samsung.android.dalvovex.api.ReceivingStatus;
import com.samsung.android.dalvovex.api.TransferStatus;

import discovery.DiscoveryRegistry;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;

import testutil.ReplyRecorder;

/**
 * A share between the app's own SenderService and ReceiverService in this process, over a WLAN on
 * loopback (FendaRex with the WLAN key, the receiver found by UPnP discovery): the commands the
 * clients send once the session runs, and the replies on both clients' Messengers. The sender
 * asks for custom control, so the session waits after READY_FOR_TRANSPORT until the client lets
 * it go on (TRANSFER_CONTROL).
 */
@RunWith(RobolectricTestRunner.class)
public class LoopbackShareTest {
    static final String KEY = "0123456789abcdef0123456789abcdef";
    static final String CLIENT = "com.samsung.android.allshare.service.aware.client.";
    static final String RECEIVER_IP = "127.0.4.2";
    static final long REQUEST_ID = 7L;

    Application app;
    ReplyRecorder senderClient = new ReplyRecorder("sender client");
    ReplyRecorder receiverClient = new ReplyRecorder("receiver client");
    ServiceController<ReceiverService> receiver;
    ServiceController<SenderService> sender;
    int senderStartId = 1;
    int receiverStartId = 1;
    File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        int ssdpPort;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            ssdpPort = probe.getLocalPort();
        }
        // SSDP to the unicast loopback address on a free port; the UPnP stack may find devices
        // of this host.
        System.setProperty(NetworkSettings.SSDP_GROUP, "127.0.0.1");
        System.setProperty(NetworkSettings.SSDP_FILESHARE_GROUP, "127.0.0.1");
        System.setProperty(NetworkSettings.SSDP_PORT, String.valueOf(ssdpPort));
        System.setProperty(NetworkSettings.LOCAL_DISCOVERY, "true");
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        AcceptResultProvider.reset();
        dir = new File(app.getFilesDir(), "out");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        if (sender != null) {
            SenderService service = sender.get();
            if (service.coreStarted) {
                ReplyRecorder.waitFor("sender core up", () -> service.coreInitialized, 20000);
            }
            if (service.connectionManager != null) {
                service.connectionManager.wlanManager.removeConnection(-1L);
            }
            sender.destroy();
        }
        if (receiver != null) {
            ReceiverService service = receiver.get();
            if (service.connectionManager != null) {
                service.connectionManager.wlanManager.removeConnection(-1L);
            }
            receiver.destroy();
        }
        ReplyRecorder.waitFor("stacks stopped", () -> FendaRexManager.receiver == null
                && DiscoveryRegistry.ftdFacade == null && DiscoveryRegistry.profile == null, 20000);
        AcceptResultProvider.reset();
        System.clearProperty(NetworkSettings.SSDP_GROUP);
        System.clearProperty(NetworkSettings.SSDP_FILESHARE_GROUP);
        System.clearProperty(NetworkSettings.SSDP_PORT);
        System.clearProperty(NetworkSettings.LOCAL_DISCOVERY);
    }

    /** The receiver starts on the WLAN, then the sender sends it one file (1000 bytes). */
    void share() throws Exception {
        File file = new File(dir, "a.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
        Intent receive = new Intent("com.samsung.android.aware.service.START_RECEIVING");
        receive.setClass(app, ReceiverService.class);
        receive.putExtra("ConnectionType", "wlan");
        receive.putExtra("requestId", REQUEST_ID);
        receive.putExtra("localIp", RECEIVER_IP);
        receive.putExtra("interfaceName", "wlan0");
        receive.putExtra("peerIp", "127.0.0.1");
        receive.putExtra("wlanKey", KEY);
        receive.putExtra("clientMessenger", receiverClient.messenger);
        receiver = Robolectric.buildService(ReceiverService.class, receive).create().startCommand(0, receiverStartId++);
        // The other device is up before this one sends (both stacks share one process here).
        ReplyRecorder.waitFor("receiving core up",
                () -> FendaRexManager.receiver != null && DiscoveryRegistry.ftdFacade != null, 20000);

        Intent send = new Intent(CLIENT + "CLIENT_SEND_FILES");
        send.setClass(app, SenderService.class);
        send.putExtra("deviceInfo", new AwareDeviceInfo("peer", RECEIVER_IP, 0L));
        send.putExtra("shareId", "share-7");
        send.putExtra("requestId", REQUEST_ID);
        send.putExtra("localIp", "127.0.0.1");
        send.putExtra("interfaceName", "WLAN");
        send.putExtra("transferType", "NORMAL_SHARE");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file));
        send.putParcelableArrayListExtra("uriList", uris);
        send.putExtra("clientMessenger", senderClient.messenger);
        Bundle extras = new Bundle();
        extras.putString("wlanKey", KEY);
        extras.putBoolean("request_custom_control", true);
        send.putExtra("extras", extras);
        sender = Robolectric.buildService(SenderService.class, send).create().startCommand(0, senderStartId++);
    }

    /** Shares and waits until both clients heard READY_FOR_TRANSPORT. */
    void sessionReady() throws Exception {
        share();
        senderClient.await("sender READY_FOR_TRANSPORT", r -> r.what == 1 && senderStatus(r) == 2, 30000);
        receiverClient.await("receiver READY_FOR_TRANSPORT", r -> r.what == 1 && receiverStatus(r) == 2, 10000);
    }

    void toSender(Intent intent) {
        sender.withIntent(intent).startCommand(0, senderStartId++);
    }

    void toReceiver(Intent intent) {
        receiver.withIntent(intent).startCommand(0, receiverStartId++);
    }

    static Intent command(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("requestId", REQUEST_ID);
        return intent;
    }

    static int senderStatus(ReplyRecorder.Reply reply) {
        TransferStatus status = reply.get("transferStatus");
        return status.transferStatusType;
    }

    static int receiverStatus(ReplyRecorder.Reply reply) {
        ReceivingStatus status = reply.get("receivingStatus");
        return status.transferStatusType;
    }

    /** The sender's client hears the totals, then the status of the running session. */
    @Test
    public void senderClientHearsTotalsThenSessionStatus() throws Exception {
        sessionReady();
        ReplyRecorder.Reply totals = senderClient.replies().get(0);
        assertEquals(2, totals.what);
        assertEquals(REQUEST_ID, (long) totals.get("requestId"));
        assertEquals(1, (int) totals.get("transferCount"));
        assertEquals(1000L, (long) totals.get("transferSize"));
        ReplyRecorder.Reply ready = senderClient.replies(1).get(0);
        assertEquals(REQUEST_ID, (long) ready.get("requestId"));
        // The transfer runs under the session the receiver reports.
        ReceivingStatus received = receiverClient.replies(1).get(0).get("receivingStatus");
        ReplyRecorder.waitFor("session id known",
                () -> received.sessionId.equals(sender.get().findTransferByRequestId(REQUEST_ID).sessionId), 5000);
    }

    /** With a peer that allows CustomControl, the message and the controls reach the peer. */
    @Test
    public void customMessageAndTransferControlReachThePeer() throws Exception {
        sessionReady();
        assertTrue(sender.get().findTransferByRequestId(REQUEST_ID).secFsaCap.optBoolean("CustomControl"));
        Intent message = command(CLIENT + "CUSTOM_MESSAGE");
        message.putExtra("custom_message", "hello receiver");
        toSender(message);
        ReplyRecorder.Reply heard = receiverClient.await("custom message", r -> r.what == 5, 10000);
        assertEquals("hello receiver", heard.get("customMessage"));
        assertEquals(REQUEST_ID, (long) heard.get("requestId"));

        // RESUME lets the waiting session send its file.
        Intent resume = command(CLIENT + "TRANSFER_CONTROL");
        resume.putExtra("controlType", "RESUME");
        toSender(resume);
        receiverClient.await("file received", r -> r.what == 1 && receiverStatus(r) == 4, 20000);
        // STOP ends the custom control: both clients hear CUSTOM_CONTROL_FINISHED.
        Intent stop = command(CLIENT + "TRANSFER_CONTROL");
        stop.putExtra("controlType", "STOP");
        toSender(stop);
        receiverClient.await("receiver custom control finished", r -> r.what == 1 && receiverStatus(r) == 15, 20000);
        senderClient.await("sender custom control finished", r -> r.what == 1 && senderStatus(r) == 15, 20000);
    }

    /** Files added to the running share reach the receiver's client as custom files. */
    @Test
    public void customFilesReachTheReceiver() throws Exception {
        sessionReady();
        File extra = new File(dir, "extra.txt");
        try (FileOutputStream out = new FileOutputStream(extra)) {
            out.write("custom".getBytes());
        }
        Intent files = command(CLIENT + "CUSTOM_FILES");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(extra));
        files.putParcelableArrayListExtra("custom_files", uris);
        toSender(files);
        ReplyRecorder.Reply reply = receiverClient.await("custom files status", r -> r.what == 7, 20000);
        CustomFilesStatus status = reply.get("customFilesStatus");
        assertEquals(REQUEST_ID, (long) status.requestId);
        assertEquals(4, status.transferStatusType);
        assertEquals(1, status.totalCount);
    }

    /** The receiver's client talks to the sender and hears the share's progress. */
    @Test
    public void receiverCustomMessageReachesTheSenderAndReceiverClientHearsProgress() throws Exception {
        sessionReady();
        ReceivingStatus ready = receiverClient.replies(1).get(0).get("receivingStatus");
        assertEquals(REQUEST_ID, (long) ready.requestId);
        assertEquals(1000L, ready.totalSize);
        InboundTransfer inbound = receiver.get().findByRequestId(REQUEST_ID);
        assertEquals(inbound.id, ready.inboundId);
        assertEquals(inbound.sessionId, ready.sessionId);

        Intent message = command(CLIENT + "CUSTOM_MESSAGE");
        message.putExtra("custom_message", "hello sender");
        toReceiver(message);
        ReplyRecorder.Reply heard = senderClient.await("custom message", r -> r.what == 4, 10000);
        assertEquals("hello sender", heard.get("customMessage"));
        assertEquals(REQUEST_ID, (long) heard.get("requestId"));
    }

    /** The companion app declines through its accept-result provider. */
    @Test
    public void companionAppDeclinesTheShare() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(AcceptResultProvider.packageInfo());
        Robolectric.setupContentProvider(AcceptResultProvider.class, AcceptResultProvider.AUTHORITY);
        AcceptResultProvider.deviceIdSupported = true;
        AcceptResultProvider.setAcceptResult(REQUEST_ID, AcceptResultProvider.DECLINE);
        share();
        ReplyRecorder.Reply declined = senderClient.await("declined", r -> r.what == 1, 30000);
        assertEquals(12, senderStatus(declined));
        // A declined share never starts at the receiver.
        assertNull(receiver.get().findByRequestId(REQUEST_ID));
        assertTrue(receiverClient.replies().isEmpty());
    }

    /** Without an answer yet the share starts; the companion app's later broadcast reaches it. */
    @Test
    public void companionAppAcceptsByBroadcastLater() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(AcceptResultProvider.packageInfo());
        Robolectric.setupContentProvider(AcceptResultProvider.class, AcceptResultProvider.AUTHORITY);
        AcceptResultProvider.deviceIdSupported = true;
        AcceptResultProvider.setAcceptResult(REQUEST_ID, AcceptResultProvider.NONE);
        sessionReady();
        ReceiverTransferSession session = FendaRexManager.receiver.findSession(
                receiver.get().findByRequestId(REQUEST_ID).sessionId);
        assertEquals(AcceptResult.NONE, session.sessionInfo.transferState);
        AcceptResultProvider.sendAcceptResult(app, REQUEST_ID, AcceptResultProvider.ACCEPT);
        ReplyRecorder.waitFor("accept result taken",
                () -> session.sessionInfo.transferState == AcceptResult.ACCEPT, 10000);
    }

    /** The receiver's client cancels the running share; both clients hear it. */
    @Test
    public void receiverClientCancelsTheRunningShare() throws Exception {
        sessionReady();
        toReceiver(command(CLIENT + "CLIENT_CANCEL_RECEIVING"));
        receiverClient.await("receiver cancelled", r -> r.what == 1 && receiverStatus(r) == 5, 10000);
        senderClient.await("sender cancelled", r -> r.what == 1 && senderStatus(r) == 5, 10000);
        ReplyRecorder.waitFor("share forgotten", () -> receiver.get().findByRequestId(REQUEST_ID) == null, 5000);
    }

    /** With a session, the sender's client cancels; both clients hear it. */
    @Test
    public void senderClientCancelsTheRunningShare() throws Exception {
        sessionReady();
        toSender(command(CLIENT + "CLIENT_CANCEL_TRANSFER"));
        senderClient.await("sender cancelled", r -> r.what == 1 && senderStatus(r) == 5, 10000);
        receiverClient.await("receiver cancelled", r -> r.what == 1 && receiverStatus(r) == 5, 10000);
        assertNull(sender.get().findTransferByRequestId(REQUEST_ID));
    }

    /** A VPN coming up ends the running shares with TRANSPORT_ERROR_VPN. */
    @Test
    public void vpnEndsTheRunningShare() throws Exception {
        sessionReady();
        // The platform reports the VPN network to the services' VPN watchers.
        Network vpn = ShadowNetwork.newInstance(77);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (callback instanceof MultiNetworkCallback) {
                callback.onAvailable(vpn);
            }
        }
        senderClient.await("vpn error", r -> r.what == 1 && senderStatus(r) == 9, 10000);
        assertNull(sender.get().findTransferByRequestId(REQUEST_ID));
        assertTrue(sender.get().outboundByShareId.isEmpty());
        receiverClient.await("receiver error", r -> r.what == 1 && receiverStatus(r) == 6, 10000);
    }

    /**
     * The Wi-Fi network under the WLAN shares is lost and does not come back within the
     * delay: the WLAN interface is reported removed, so the sender's session over it is closed and
     * the receiver's client hears the error.
     */
    @Test
    public void wifiLossClosesTheShareOverTheWlan() throws Exception {
        sessionReady();
        String sessionId = receiver.get().findByRequestId(REQUEST_ID).sessionId;
        ReplyRecorder.waitFor("sender session", () -> FendaRexManager.sender.getSession(sessionId) != null, 5000);
        // The platform reports the Wi-Fi network lost to the services' Wi-Fi watchers.
        Network wifi = ShadowNetwork.newInstance(78);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (callback == sender.get().connectionManager.wlanManager.wifiNetworkCallback
                    || callback == receiver.get().connectionManager.wlanManager.wifiNetworkCallback) {
                callback.onLost(wifi);
            }
        }
        ReplyRecorder.Reply error = receiverClient.await("receiver error", r -> r.what == 1 && receiverStatus(r) == 6,
                ConnectionKey.DISCONNECTION_DELAY_MS + 10000);
        ReplyRecorder.waitFor("the sender's connection to close",
                () -> FendaRexManager.sender.getSession(sessionId).outgoingSession.isClosed(), 10000);
        assertEquals(REQUEST_ID, (long) ((ReceivingStatus) error.get("receivingStatus")).requestId);
    }

    /**
     * REMOVE_INBOUND_INFO: a running share is kept when it comes; an ended share's result
     * notification sends it to the service when dismissed, and the idle service then stops.
     */
    @Test
    public void removeInboundInfoKeepsRunningShareAndComesFromDismissedResult() throws Exception {
        sessionReady();
        ReceiverService service = receiver.get();
        InboundTransfer inbound = service.findByRequestId(REQUEST_ID);
        Intent remove = new Intent(ReceiverService.ACTION_REMOVE_INBOUND_INFO);
        remove.putExtra("inboundId", inbound.id);
        toReceiver(remove);
        assertNotNull(service.findInbound(inbound.id));

        // The user cancels it in the companion app (its cancel broadcast).
        AcceptResultProvider.requestCancelReceiving(app, REQUEST_ID, inbound.id);
        receiverClient.await("receiver cancelled", r -> r.what == 1 && receiverStatus(r) == 5, 10000);
        ReplyRecorder.waitFor("share ended", () -> service.findInbound(inbound.id) == null, 5000);
        PendingIntent delete = null;
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (notification.deleteIntent != null) {
                delete = notification.deleteIntent;
            }
        }
        assertNotNull("result notification", delete);
        Intent dismissed = shadowOf(delete).getSavedIntent();
        assertEquals(ReceiverService.ACTION_REMOVE_INBOUND_INFO, dismissed.getAction());
        assertEquals(inbound.id, dismissed.getIntExtra("inboundId", -1));
        toReceiver(dismissed);
        shadowOf(service.serviceThread.getLooper()).idleFor(Duration.ofMillis(ReceiverService.STOP_DELAY_MS + 1000));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
