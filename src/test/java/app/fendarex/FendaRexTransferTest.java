package app.fendarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.filetype.SharingUtils;
import app.session2.SessionRegistry;
import app.transfer4.SenderTransferSession;
import app.transfer4.SessionState;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.AwareDeviceInfo;
import com.samsung.android.dalvovex.api.ReceivedFileUriStatus;
import com.samsung.android.dalvovex.api.ReceivingStatus;
import com.samsung.android.dalvovex.api.ResumeType;
import com.samsung.android.dalvovex.api.SuspendReason;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatus;
import com.samsung.android.dalvovex.api.TransferStatusType;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import shadows.ShadowMediaScanner;
import testutil.ReplyRecorder;
import upnp.UpnpManager;
import upnp.server.NetworkLayer;

/**
 * Over FendaRex TCP: the app's SenderService sends to the app's own
 * ReceiverService on loopback. The receiver announces itself over UPnP (its FsaCap says fendarex),
 * the sender finds it at the address of the device info the intent carries, and the files go over
 * port 8487, or 8488 with AES under the WLAN key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
// The suspend tests (suspendOn...) run last: a transfer they leave suspended stays in the
// process's static state, and a send right after one once stalled.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FendaRexTransferTest {
    static final String KEY = "0123456789abcdef0123456789abcdef";
    static final String OTHER_KEY = "fedcba9876543210fedcba9876543210";
    /** The receiver's own loopback address; the sender's connections leave from 127.0.0.1. */
    static final String RECEIVER_IP = "127.0.6.2";
    static final long REQUEST_ID = 6L;
    static final String[] PROPERTIES = {"fileshare.ssdp.group", "fileshare.ssdp.group.fileshare",
            "fileshare.ssdp.port", "fileshare.upnp.localDiscovery", "fileshare.cacheFolder"};

    Application app;
    File sources;
    ServiceController<ReceiverService> receiver;
    ServiceController<SenderService> sender;
    final ReplyRecorder receiverClient = new ReplyRecorder("receiver");
    final ReplyRecorder senderClient = new ReplyRecorder("sender");

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ShadowMediaScanner.reset();
        System.setProperty("fileshare.ssdp.group", "127.0.0.1");
        System.setProperty("fileshare.ssdp.group.fileshare", "127.0.0.1");
        try (DatagramSocket free = new DatagramSocket(0)) {
            System.setProperty("fileshare.ssdp.port", String.valueOf(free.getLocalPort()));
        }
        System.setProperty("fileshare.upnp.localDiscovery", "true");
        System.setProperty("fileshare.cacheFolder", new File(app.getCacheDir(), "fendarex").getPath());
        sources = new File(app.getFilesDir(), "to-send");
        assertTrue(sources.mkdirs());
        awaitStacksStopped();
    }

    @After
    public void tearDown() {
        if (sender != null) {
            sender.destroy();
        }
        if (receiver != null) {
            receiver.destroy();
        }
        awaitStacksStopped();
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
    }

    /** Without a key: Wi-Fi Aware, plain TCP on 8487. */
    @Test
    public void sendsFilesOverPlainTcp() throws Exception {
        sendTwoFilesAndCheck("aware", "aware_data0", null, null);
    }

    /** With the WLAN key: the messages and the data go AES-encrypted over 8488. */
    @Test
    public void sendsFilesOverEncryptedTcp() throws Exception {
        sendTwoFilesAndCheck("wlan", "WLAN", KEY, KEY);
    }

    /**
     * A receiver given another key cannot read the sender's CreateSession: it closes the
     * connection without a session, and the sender's client gets TRANSPORT_ERROR.
     */
    @Test
    public void receiverWithAnotherKeyFailsTheTransfer() throws Exception {
        File data = writeFile("a.bin", 100000);
        startReceiver("wlan", OTHER_KEY);
        startSender("WLAN", KEY, false, data);

        TransferStatus last = lastSenderStatus(TransferStatusType.TRANSPORT_ERROR, 30000);
        assertEquals(0L, last.sentSize);
        ReplyRecorder.settle(500);
        assertTrue("no share reaches the receiver's client", receiverClient.replies().isEmpty());
        assertTrue(receivedFiles().isEmpty());
    }

    /**
     * SUSPEND_TRANSFER part way through a file suspends both sides (status 16 to both
     * clients, the reason handed on); RESUME_TRANSFER then takes the suspended session in memory
     * back to RESUMING and reconnects to the receiver. The receiver's RESUME_RECEIVING restores its
     * state from InboundInfoState, whose two RCF columns the first commit reads under blanked names
     * (hidden strings, left as they are), so the receiver does not answer and the transfer rests
     * there; neither test sends it.
     */
    @Test
    public void suspendOnTheSenderSuspendsBothSidesAndResumeReconnects() throws Exception {
        File data = writeFile("big.bin", 32 * 1024 * 1024);
        startReceiver("wlan", KEY);
        startSender("WLAN", KEY, true, data);

        // Suspend as soon as the receiver has written part of the file.
        File cache = new File(System.getProperty("fileshare.cacheFolder"), "." + REQUEST_ID);
        awaitFirstBytes(cache);
        Intent suspend = new Intent("com.samsung.android.allshare.service.aware.client.SUSPEND_TRANSFER");
        suspend.putExtra("requestId", REQUEST_ID);
        suspend.putExtra("suspendStatusDetails", new SuspendStatusDetails(SuspendReason.USER_REQUEST, "test"));
        sender.withIntent(suspend).startCommand(0, 2);

        TransferStatus suspended = lastSenderStatus(TransferStatusType.TRANSPORT_SUSPENDED, 20000);
        assertEquals(SuspendReason.USER_REQUEST, ((SuspendStatusDetails) suspended.transferStatusDetails).reason);
        receiverClient.await("the receiver to suspend", r -> isReceiving(r, TransferStatusType.TRANSPORT_SUSPENDED), 20000);
        long offset = cachedBytes(cache);
        assertTrue("suspended part way: " + offset, offset > 0 && offset < data.length());
        assertEquals(SessionState.SUSPENDED, senderSessionState());

        sender.withIntent(resumeTransfer()).startCommand(0, 3);
        ReplyRecorder.waitFor("the sender to resume", () -> senderSessionState() == SessionState.RESUMING, 20000);
    }

    /**
     * The receiver suspends (SUSPEND_RECEIVING), the sender's service is
     * restarted so the transfer is no longer in memory, and RESUME_TRANSFER restores the session
     * from transfer_state.db and takes it to RESUMING.
     */
    @Test
    public void suspendOnTheReceiverAndRestartedSenderRestoresFromDatabase() throws Exception {
        File data = writeFile("big.bin", 32 * 1024 * 1024);
        startReceiver("wlan", KEY);
        startSender("WLAN", KEY, true, data);

        File cache = new File(System.getProperty("fileshare.cacheFolder"), "." + REQUEST_ID);
        awaitFirstBytes(cache);
        Intent suspend = new Intent("com.samsung.android.aware.service.SUSPEND_RECEIVING");
        suspend.putExtra("requestId", REQUEST_ID);
        suspend.putExtra("suspendStatusDetails", new SuspendStatusDetails(SuspendReason.USER_REQUEST, "test"));
        receiver.withIntent(suspend).startCommand(0, 2);

        receiverClient.await("the receiver to suspend", r -> isReceiving(r, TransferStatusType.TRANSPORT_SUSPENDED), 20000);
        lastSenderStatus(TransferStatusType.TRANSPORT_SUSPENDED, 20000);
        long offset = cachedBytes(cache);
        assertTrue("suspended part way: " + offset, offset > 0 && offset < data.length());

        // The sender's process goes away: its state stays in transfer_state.db.
        sender.destroy();
        ReplyRecorder.waitFor("the sender core to stop", () -> FendaRexManager.sender == null, 20000);
        Intent resume = resumeTransfer();
        resume.setClass(app, SenderService.class);
        sender = Robolectric.buildService(SenderService.class, resume).create().startCommand(0, 1);

        ReplyRecorder.waitFor("the restored session to resume", () -> senderSessionState() == SessionState.RESUMING, 30000);
    }

    // ------------------------------------------------------------------ helpers

    private void sendTwoFilesAndCheck(String receiverType, String senderInterface, String receiverKey, String senderKey)
            throws Exception {
        File data = writeFile("a.bin", 100000);
        File empty = writeFile("empty.txt", 0);
        startReceiver(receiverType, receiverKey);
        startSender(senderInterface, senderKey, true, data, empty);

        // The sender's file list leaves out the empty file (UriFileGenerator.generateFileList).
        ReplyRecorder.Reply totals = senderClient.await("the totals", r -> r.what == 2, 20000);
        assertEquals(1, totals.data.getInt("transferCount"));
        assertEquals(data.length(), totals.data.getLong("transferSize"));

        // The share's last status carries the receiver's count of processed files (the statuses
        // of single files carry -1).
        TransferStatus finished = senderClient.await("the share's FINISHED", r -> r.what == 1
                && ((TransferStatus) r.get("transferStatus")).transferStatusType == TransferStatusType.TRANSPORT_FINISHED.code
                && ((TransferStatus) r.get("transferStatus")).processingSuccessfulFileCount >= 0, 30000).get("transferStatus");
        assertEquals(data.length(), finished.sentSize);
        assertEquals(1, finished.processingSuccessfulFileCount);
        List<TransferStatus> sent = senderStatuses();
        assertEquals(TransferStatusType.READY_FOR_TRANSPORT.code, sent.get(0).transferStatusType);

        ReplyRecorder.Reply done = receiverClient.await("the share to finish",
                r -> isReceiving(r, TransferStatusType.TRANSPORT_FILE_PROCESSING), 20000);
        ReceivingStatus last = done.get("receivingStatus");
        assertEquals(data.length(), last.receivedSize);
        assertEquals(data.length(), last.totalSize);
        List<ReceivingStatus> received = receivingStatuses();
        assertEquals(TransferStatusType.READY_FOR_TRANSPORT.code, received.get(0).transferStatusType);
        assertTrue(received.stream().anyMatch(s -> s.transferStatusType == TransferStatusType.TRANSPORT_FINISHED.code));
        ReplyRecorder.Reply uri = receiverClient.await("the scanned file's uri", r -> r.what == 2, 20000);
        ReceivedFileUriStatus uriStatus = uri.get("receivedFileUriStatus");
        assertNotNull(uriStatus.fileUri);

        // File names come out garbled by the first commit's blanked patterns; compare contents.
        List<File> files = receivedFiles();
        assertEquals(1, files.size());
        assertArrayEquals(Files.readAllBytes(data.toPath()), Files.readAllBytes(files.get(0).toPath()));
        assertEquals(ShadowMediaScanner.scannedPaths().get(0), files.get(0).getAbsolutePath());
    }

    /** The stacks stop on background threads; their state is static and their ports are fixed. */
    private static void awaitStacksStopped() {
        ReplyRecorder.waitFor("the stacks to stop", () -> UpnpManager.upnpModuleFlags == 0 && !NetworkLayer.initialized
                && FendaRexManager.receiver == null && FendaRexManager.sender == null, 20000);
    }

    /** START_RECEIVING on the receiver's loopback address, for the peer 127.0.0.1. */
    private void startReceiver(String connectionType, String key) {
        Intent intent = new Intent("com.samsung.android.aware.service.START_RECEIVING");
        intent.setClass(app, ReceiverService.class);
        intent.putExtra("ConnectionType", connectionType);
        intent.putExtra("requestId", REQUEST_ID);
        intent.putExtra("localIp", RECEIVER_IP);
        // Sender and receiver share the UPnP network layer of the process: the receiver's
        // interface needs a name of its own.
        intent.putExtra("interfaceName", "wlan".equals(connectionType) ? "wlan0" : "aware_peer0");
        intent.putExtra("peerIp", "127.0.0.1");
        if (key != null) {
            intent.putExtra("wlanKey", key);
        }
        intent.putExtra("clientMessenger", receiverClient.messenger);
        receiver = Robolectric.buildService(ReceiverService.class, intent).create().startCommand(0, 1);
        ReplyRecorder.waitFor("the receiver core", () -> FendaRexManager.receiver != null, 10000);
    }

    /**
     * CLIENT_SEND_FILES with the receiver's device info. Suspend-resume is one of the transfer
     * options, with which an Aware transfer is found through UPnP discovery (WLAN always is).
     */
    private void startSender(String interfaceName, String key, boolean suspendResume, File... files) {
        Intent intent = new Intent("com.samsung.android.allshare.service.aware.client.CLIENT_SEND_FILES");
        intent.setClass(app, SenderService.class);
        intent.putExtra("deviceInfo", new AwareDeviceInfo("receiver", RECEIVER_IP, 0L));
        intent.putExtra("shareId", "share-" + REQUEST_ID);
        intent.putExtra("requestId", REQUEST_ID);
        intent.putExtra("localIp", "127.0.0.1");
        intent.putExtra("interfaceName", interfaceName);
        intent.putExtra("transferType", "NORMAL_SHARE");
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        intent.putParcelableArrayListExtra("uriList", uris);
        intent.putExtra("clientMessenger", senderClient.messenger);
        Bundle extras = new Bundle();
        if (key != null) {
            extras.putString("wlanKey", key);
        }
        extras.putBoolean("request_transfer_suspend_resume", suspendResume);
        intent.putExtra("extras", extras);
        sender = Robolectric.buildService(SenderService.class, intent).create().startCommand(0, 1);
    }

    /** RESUME_TRANSFER to the receiver's address with the WLAN key. */
    private Intent resumeTransfer() {
        Intent resume = new Intent("com.samsung.android.allshare.service.aware.client.RESUME_TRANSFER");
        resume.putExtra("requestId", REQUEST_ID);
        resume.putExtra("deviceInfo", new AwareDeviceInfo("receiver", RECEIVER_IP, 0L));
        resume.putExtra("localIp", "127.0.0.1");
        resume.putExtra("interfaceName", "WLAN");
        resume.putExtra("encryptionKey", KEY);
        resume.putExtra("resumeType", ResumeType.BYTE);
        resume.putExtra("clientMessenger", senderClient.messenger);
        return resume;
    }

    /** The state of the sender core's one transfer session, or null while it has none. */
    private static SessionState senderSessionState() {
        SessionRegistry registry = FendaRexManager.sender;
        if (registry == null) {
            return null;
        }
        for (java.util.Map<String, SenderTransferSession> sessions
                : List.of(registry.sessionsById, registry.suspendedSessions)) {
            synchronized (sessions) {
                for (SenderTransferSession session : sessions.values()) {
                    return session.stateHolder.state;
                }
            }
        }
        return null;
    }

    private File writeFile(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(sources, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Every file under the folder where the receiver stores received files. */
    private List<File> receivedFiles() throws IOException {
        List<File> files = new ArrayList<>();
        File root = new File(SharingUtils.getDefaultSavePath(app));
        if (root.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(root.toPath())) {
                walk.filter(Files::isRegularFile).forEach(p -> files.add(p.toFile()));
            }
        }
        return files;
    }

    /** Polls closely: the suspension has to land while the file is still on its way. */
    private static void awaitFirstBytes(File cache) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (cachedBytes(cache) == 0) {
            assertTrue("timed out waiting for the first received bytes", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
    }

    private static long cachedBytes(File folder) {
        File[] files = folder.listFiles();
        long total = 0;
        if (files != null) {
            for (File file : files) {
                total += file.length();
            }
        }
        return total;
    }

    private List<TransferStatus> senderStatuses() {
        List<TransferStatus> statuses = new ArrayList<>();
        for (ReplyRecorder.Reply reply : senderClient.replies(1)) {
            statuses.add(reply.get("transferStatus"));
        }
        return statuses;
    }

    private List<ReceivingStatus> receivingStatuses() {
        List<ReceivingStatus> statuses = new ArrayList<>();
        for (ReplyRecorder.Reply reply : receiverClient.replies(1)) {
            ReceivingStatus status = reply.get("receivingStatus");
            if (status != null) {
                statuses.add(status);
            }
        }
        return statuses;
    }

    private TransferStatus lastSenderStatus(TransferStatusType type, long timeoutMs) {
        ReplyRecorder.Reply reply = senderClient.await("sender status " + type,
                r -> r.what == 1 && ((TransferStatus) r.get("transferStatus")).transferStatusType == type.code, timeoutMs);
        return reply.get("transferStatus");
    }

    private static boolean isReceiving(ReplyRecorder.Reply reply, TransferStatusType type) {
        if (reply.what != 1) {
            return false;
        }
        ReceivingStatus status = reply.get("receivingStatus");
        return status != null && status.transferStatusType == type.code;
    }
}
