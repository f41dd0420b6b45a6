package app.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import app.fendarex.FendaRexManager;

import com.msc.sa.service.RequestService;
import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.CommunicationType;
import com.samsung.android.dalvovex.api.InternetDeviceInfo;
import com.samsung.android.dalvovex.api.NetworkTypeConnectionProperty;
import com.samsung.android.dalvovex.api.ReceivingStatus;
import com.samsung.android.dalvovex.api.TransferStatus;
import com.samsung.android.dalvovex.api.TransferStatusType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import relay.RelayServer;
import shadows.ShadowMediaScanner;
import testutil.ReplyRecorder;

/**
 * A send to an InternetDeviceInfo goes from SenderService through the account
 * token, the cloud relay (a RelayServer on a loopback address, set by "fsa.server.url") and the
 * WebRTC data channel to the app's own ReceiverService started for the internet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class InternetTransferTest {
    static final String KEY = "0123456789abcdef0123456789abcdef";
    static final String SESSION = "session-1";
    static final String SENDER_PEER = "sender-peer";
    static final String RECEIVER_PEER = "receiver-peer";
    static final long REQUEST_ID = 7L;
    static final Account ACCOUNT = new Account("user@example.com", "com.osp.app.signin");

    Application app;
    RelayServer relay;
    ReplyRecorder senderClient;
    ReplyRecorder receiverClient;
    ServiceController<SenderService> sender;
    ServiceController<ReceiverService> receiver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        relay = RelayServer.start();
        System.setProperty("fsa.server.url", relay.serverUrl);
        // The receiver's cache folder (a fixed device path) inside this test's files.
        System.setProperty("fileshare.cacheFolder", new File(app.getFilesDir(), "receiver-cache").getPath());
        // The account sign-in app: a signed-in account and its token service.
        shadowOf(AccountManager.get(app)).addAccount(ACCOUNT);
        RequestService.answer(true, null);
        RequestService.tokenRequests.set(0);
        RequestService accountService = Robolectric.buildService(RequestService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.osp.app.signin", "com.msc.sa.service.RequestService"), accountService.onBind(null));
        senderClient = new ReplyRecorder("sender client");
        receiverClient = new ReplyRecorder("receiver client");
    }

    @After
    public void tearDown() {
        if (sender != null) {
            sender.destroy();
        }
        if (receiver != null) {
            receiver.destroy();
            ReplyRecorder.waitFor("receiver stacks stopped", () -> FendaRexManager.receiver == null, 10000);
        }
        FendaRexManager.stopSender();
        relay.close();
        System.clearProperty("fsa.server.url");
        System.clearProperty("fileshare.cacheFolder");
        ReplyRecorder.settle(200);
        // Process-wide state of the cloud code goes with the process.
        InstanceBroker.instance = null;
        ViewHelper.instance = null;
    }

    File file(String name, int size) throws IOException {
        File dir = new File(app.getFilesDir(), "out");
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    void startReceiving() {
        Intent intent = new Intent("com.samsung.android.aware.service.START_RECEIVING");
        intent.setClass(app, ReceiverService.class);
        intent.putExtra("ConnectionType", "internet");
        intent.putExtra("requestId", REQUEST_ID);
        intent.putExtra("deviceInfo", new InternetDeviceInfo(SESSION, RECEIVER_PEER, SENDER_PEER, false));
        intent.putExtra("encryptionKey", KEY);
        intent.putExtra("clientMessenger", receiverClient.messenger);
        receiver = Robolectric.buildService(ReceiverService.class, intent).create().startCommand(0, 1);
    }

    void send(File... files) {
        Intent intent = new Intent("com.samsung.android.allshare.service.aware.client.CLIENT_SEND_FILES");
        intent.setClass(app, SenderService.class);
        intent.putExtra("deviceInfo", new InternetDeviceInfo(SESSION, SENDER_PEER, RECEIVER_PEER, false));
        intent.putExtra("shareId", "share-1");
        intent.putExtra("requestId", REQUEST_ID);
        intent.putExtra("encryptionKey", KEY);
        intent.putExtra("transferType", "NORMAL_SHARE");
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        intent.putParcelableArrayListExtra("uriList", uris);
        intent.putExtra("clientMessenger", senderClient.messenger);
        intent.putExtra("extras", new Bundle());
        sender = Robolectric.buildService(SenderService.class, intent).create().startCommand(0, 1);
    }

    static int senderStatus(ReplyRecorder.Reply reply) {
        TransferStatus status = reply.get("transferStatus");
        return status == null ? Integer.MIN_VALUE : status.transferStatusType;
    }

    static int receiverStatus(ReplyRecorder.Reply reply) {
        ReceivingStatus status = reply.get("receivingStatus");
        return status == null ? Integer.MIN_VALUE : status.transferStatusType;
    }

    /** The files the receiver stored under the shared Download folder. */
    static List<File> received() {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), found);
        return found;
    }

    static void collect(File dir, List<File> into) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, into);
            } else {
                into.add(child);
            }
        }
    }

    @Test
    public void sendToInternetPeerArrivesByteForByteThroughRelayAndDataChannel() throws Exception {
        File big = file("a.bin", 300000);
        File small = file("b.txt", 1000);

        startReceiving();
        send(big, small);

        // The share's last status carries the receiver's count of processed files (the statuses
        // of single files carry -1).
        ReplyRecorder.Reply finished = senderClient.await("sender finished", r -> r.what == 1
                && senderStatus(r) == TransferStatusType.TRANSPORT_FINISHED.code
                && ((TransferStatus) r.get("transferStatus")).processingSuccessfulFileCount >= 0, 30000);
        TransferStatus status = finished.get("transferStatus");
        assertEquals(2, status.processingSuccessfulFileCount);
        assertEquals(0, status.processingFailedFileCount);
        ReplyRecorder.Reply processed = receiverClient.await("receiver finished",
                r -> r.what == 1 && receiverStatus(r) == TransferStatusType.TRANSPORT_FILE_PROCESSING.code, 10000);
        ReceivingStatus receiving = processed.get("receivingStatus");
        assertEquals(301000L, receiving.receivedSize);
        assertEquals(2, receiving.totalSuccessCount);

        // Both peers had a token from the account service; the sender created the relay session,
        // the receiver found it.
        assertTrue(RequestService.tokenRequests.get() >= 1);
        assertTrue(relay.requests.contains("POST " + SESSION));
        assertTrue(relay.requests.contains("GET " + SESSION));
        // The data went over the peer-to-peer data channel.
        ReplyRecorder.Reply property = senderClient.await("connection property", r -> r.what == 5, 1000);
        NetworkTypeConnectionProperty connection = property.get("property");
        assertEquals(CommunicationType.P2P, connection.communicationType);

        List<File> stored = received();
        assertEquals(stored.toString(), 2, stored.size());
        for (File file : stored) {
            File original = file.length() == big.length() ? big : small;
            assertArrayEquals(file.getName(), Files.readAllBytes(original.toPath()), Files.readAllBytes(file.toPath()));
        }
        // The sender left: the session is deleted on the relay.
        ReplyRecorder.waitFor("session deleted", () -> !relay.hasSession(SESSION), 5000);
    }

    @Test
    public void signOutCancelsInternetTransfersOnBothSides() throws Exception {
        File big = file("big.bin", 8 * 1024 * 1024);
        startReceiving();
        send(big);

        // The receiver accepted the share; the user signs out of the account while the file is on
        // its way.
        receiverClient.await("share accepted", r -> r.what == 1 && receiverStatus(r) == TransferStatusType.READY_FOR_TRANSPORT.code, 30000);
        AccountManager.get(app).removeAccountExplicitly(ACCOUNT);
        app.sendBroadcast(new Intent("osp.signin.SAMSUNG_ACCOUNT_SIGNOUT"));

        int signedOut = TransferStatusType.TRANSPORT_CANCELLED_SAMSUNG_ACCOUNT_SIGNOUT.code;
        // Both services of this process hear the sign-out: the receiver's cancel can reach the
        // sender before its own, which then reports the peer's TRANSPORT_CANCELLED.
        int cancelledByPeer = TransferStatusType.TRANSPORT_CANCELLED.code;
        senderClient.await("sender cancelled", r -> r.what == 1
                && (senderStatus(r) == signedOut || senderStatus(r) == cancelledByPeer), 10000);
        receiverClient.await("receiver cancelled", r -> r.what == 1 && receiverStatus(r) == signedOut, 10000);
        ReplyRecorder.settle(500);
        for (ReplyRecorder.Reply reply : senderClient.replies(1)) {
            assertTrue(reply.toString(), senderStatus(reply) != TransferStatusType.TRANSPORT_FINISHED.code);
        }
        assertTrue(received().isEmpty());
    }

    @Test
    public void sendAndReceiveWithoutSignedInAccountFail() throws Exception {
        AccountManager.get(app).removeAccountExplicitly(ACCOUNT);
        startReceiving();
        send(file("a.bin", 1000));

        // The token request fails: the client hears the failure (-1, reason 4) and the transfer
        // is dropped; neither the account service nor the relay is asked.
        ReplyRecorder.Reply failed = senderClient.await("send failed", r -> r.what == 1, 10000);
        TransferStatus status = failed.get("transferStatus");
        assertEquals(-1, status.transferStatusType);
        assertEquals(4, status.fileNumber);
        ReplyRecorder.waitFor("transfer dropped", () -> sender.get().internetTransfers.isEmpty(), 5000);
        // The receiver can't reach the relay either: its start fails.
        receiverClient.await("receiver failed", r -> r.what == 1 && receiverStatus(r) == TransferStatusType.TRANSPORT_ERROR.code, 10000);
        assertEquals(0, RequestService.tokenRequests.get());
        assertTrue(relay.requests.isEmpty());
    }
}
