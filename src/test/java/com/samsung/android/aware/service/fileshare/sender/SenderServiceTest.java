package com.samsung.android.aware.service.fileshare.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;

import app.streaming.ServiceTask;
import discovery.DiscoveryRegistry;
import app.transfer5.OutboundTransfer;

import com.samsung.android.dalvovex.api.AwareDeviceInfo;
import com.samsung.android.dalvovex.api.TransferStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import testutil.ReplyRecorder;

/**
 * SenderService from the intents other apps send it: a send is created, the core started, the wake
 * lock taken and the transfer handed to its path; cancel, housekeeping and the replies on the
 * caller's Messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderServiceTest {
    static final String ACTION = "com.samsung.android.allshare.service.aware.client.";
    static final long REQUEST_ID = 42L;

    Application app;
    ReplyRecorder client;
    ServiceController<SenderService> controller;
    File file;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        client = new ReplyRecorder("sender client");
        File dir = new File(app.getFilesDir(), "out");
        dir.mkdirs();
        file = new File(dir, "a.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            destroy();
        }
    }

    /**
     * Destroys the service once the core tasks it submitted have run (start and stop run on a
     * thread pool, so a stop could overtake the start), and waits for the stop.
     */
    void destroy() {
        SenderService service = controller.get();
        awaitCoreTasks(service);
        controller.destroy();
        controller = null;
        awaitCoreTasks(service);
        ReplyRecorder.waitFor("core stopped", () -> DiscoveryRegistry.profile == null, 20000);
    }

    public static void awaitCoreTasks(SenderService service) {
        ThreadPoolExecutor pool = service.transferExecutor.log;
        ReplyRecorder.waitFor("the core tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 20000);
    }

    /** A send over Wi-Fi Aware to a peer address where no receiver answers. */
    Intent sendIntent() {
        Intent intent = new Intent(ACTION + "CLIENT_SEND_FILES");
        intent.setClass(app, SenderService.class);
        intent.putExtra("deviceInfo", new AwareDeviceInfo("peer", "127.0.0.1", 0L));
        intent.putExtra("shareId", "share-1");
        intent.putExtra("requestId", REQUEST_ID);
        intent.putExtra("localIp", "127.0.0.1");
        intent.putExtra("interfaceName", "lo");
        intent.putExtra("transferType", "NORMAL_SHARE");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file));
        intent.putParcelableArrayListExtra("uriList", uris);
        intent.putExtra("clientMessenger", client.messenger);
        intent.putExtra("extras", new Bundle());
        return intent;
    }

    SenderService start(Intent intent) {
        controller = Robolectric.buildService(SenderService.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    static TransferStatus status(ReplyRecorder.Reply reply) {
        return reply.get("transferStatus");
    }

    @Test
    public void sendCreatesTransferStartsCoreAndReportsErrorWhenReceiverNeverAnswers() {
        SenderService service = start(sendIntent());

        // The transfer waits for the core in the direct list; the core start was submitted and the
        // wake lock is held.
        OutboundTransfer transfer = service.findTransferByRequestId(REQUEST_ID);
        assertNotNull(transfer);
        assertTrue(service.directTransfers.contains(transfer));
        assertEquals("share-1", transfer.shareId);
        assertTrue(service.coreStarted);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // The core comes up, the file list is made (what 2: the totals), and the transfer goes to
        // its path; nobody answers at the peer address, so the path fails: what 1 TRANSPORT_ERROR.
        ReplyRecorder.Reply failed = client.await("status reply", r -> r.what == 1, 20000);
        assertTrue(service.coreInitialized);
        assertEquals(6, status(failed).transferStatusType);
        assertEquals(-1, status(failed).fileNumber);
        assertEquals(REQUEST_ID, (long) failed.get("requestId"));
        assertEquals(1, client.replies(2).size());
    }

    @Test
    public void cancelBeforeSessionReportsCancelledAndTellsCompanionApp() {
        SenderService service = start(sendIntent());
        Intent cancel = new Intent(ACTION + "CLIENT_CANCEL_TRANSFER");
        cancel.putExtra("requestId", REQUEST_ID);
        controller.withIntent(cancel).startCommand(0, 2);

        assertNull(service.findTransferByRequestId(REQUEST_ID));
        assertEquals(1, service.pendingCancelTransfers.size());
        ReplyRecorder.Reply cancelled = client.await("cancelled status", r -> r.what == 1, 5000);
        assertEquals(5, status(cancelled).transferStatusType);

        // The companion app hears the new state of the share.
        Intent update = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.android.app.sharelive.UPDATE_SHARE_STATE".equals(broadcast.getAction())) {
                update = broadcast;
            }
        }
        assertNotNull(update);
        assertEquals(REQUEST_ID, update.getLongExtra("requestId", -1));
        assertEquals(5, update.getIntExtra("shareStatus", -1));

        // With nothing left the service schedules its own stop; when it fires the service stops.
        ReplyRecorder.waitFor("the delayed stop", () -> service.timer.task != null, 5000);
        ServiceTask stop = (ServiceTask) service.timer.task;
        assertEquals(2, stop.kind);
        stop.run();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void sendWithoutClientMessengerIsDropped() {
        Intent intent = sendIntent();
        intent.removeExtra("clientMessenger");
        SenderService service = start(intent);

        assertNull(service.findTransferByRequestId(REQUEST_ID));
        assertFalse(service.coreStarted);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock == null || !wakeLock.isHeld());
        ReplyRecorder.settle(200);
        assertTrue(client.replies().isEmpty());
    }

    @Test
    public void anyNewCommandCancelsThePendingStop() {
        SenderService service = start(sendIntent());
        service.setDelayedStopService();
        assertNotNull(service.timer.task);
        // A command without a request id only logs, and the stop no longer comes.
        controller.withIntent(new Intent(ACTION + "CUSTOM_MESSAGE")).startCommand(0, 2);
        assertNull(service.timer.task);
    }

    @Test
    public void destroyReleasesWakeLockAndCoreAndDumpPrintsLog() {
        SenderService service = start(sendIntent());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        StringWriter out = new StringWriter();
        service.dump(new java.io.FileDescriptor(), new PrintWriter(out), new String[0]);
        assertTrue(out.toString(), out.toString().contains("startTransferCommand"));

        destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(service.coreStarted);
        assertFalse(service.coreInitialized);
        assertNull(service.broadcastReceiver);
        assertTrue(service.directTransfers.isEmpty());
    }
}
