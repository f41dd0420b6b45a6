package app.fileshare.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import app.fileshare.InboundTransfer;

import com.samsung.android.app.sharelive.AcceptResultProvider;
import com.samsung.android.aware.service.R;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.aware.service.fileshare.server.inbound.InboundActivity;

import androidx.work.testing.WorkManagerTestInitHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import testutil.InboundShareDriver;
import testutil.ReplyRecorder;

/**
 * A share received by ReceiverService gets an ongoing notification (with a toast naming the
 * sender) on the receive channel while it runs and a result notification when it ends; both open
 * InboundActivity for that share, and dismissing the result asks the service to forget it. The
 * result title follows the outcome; a locale change reposts the ongoing entries; a share the
 * companion app follows itself (share-live) gets no notification but a start broadcast to it.
 */
@RunWith(RobolectricTestRunner.class)
public class InboundNotifierTest {
    private static final String CHANNEL = "DalvoVexNotificationChannel_ReceiveID";
    private final List<ServiceController<ReceiverService>> services = new ArrayList<>();

    /** Starts ReceiverService as the system does, for an intent or for none. */
    private ReceiverService startService(Intent intent) {
        ServiceController<ReceiverService> controller = Robolectric.buildService(ReceiverService.class, intent).create();
        services.add(controller);
        if (intent != null) {
            controller.startCommand(0, 1);
        }
        return controller.get();
    }

    @Before
    public void setUp() {
        // The receiver schedules its cache clearing with WorkManager when it stops.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServices() {
        for (ServiceController<ReceiverService> controller : services) {
            controller.destroy();
        }
    }

    @Test
    public void receivedSharePostsOngoingThenResultNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ReceiverService service = startService(null);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(CHANNEL).getImportance());

        InboundShareDriver share = new InboundShareDriver(service, "session-15", "[Phone] Galaxy S24",
                new String[] {"photo.jpg", "notes.txt", "song.mp3"}, new int[] {3000, 500, 1500});
        InboundTransfer transfer = share.requestSession();
        assertNotNull(transfer);
        ReplyRecorder.waitFor("the ongoing notification", () -> notifications.getNotification(transfer.id * 2) != null, 5000);

        Notification ongoing = notifications.getNotification(transfer.id * 2);
        assertEquals(CHANNEL, ongoing.getChannelId());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Three files: the first one and "2 more".
        assertEquals(app.getString(R.string.fileshare_notification_title_receive_multiplefiles_ongoing_2s, "photo.jpg", 2),
                ongoing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, ongoing.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, ongoing.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(app.getString(R.string.fileshare_inboundrequest_toast_ongoing_1s, "Galaxy S24"), ShadowToast.getTextOfLatestToast());
        Intent open = shadowOf(ongoing.contentIntent).getSavedIntent();
        assertEquals(InboundActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.samsung.android.allshare.service.fileshare.RECEIVE_PROGRESS" + transfer.id, open.getAction());
        assertEquals(transfer.id, open.getIntExtra("inboundId", 0));
        assertEquals(ReceiverService.class.getName(), open.getStringExtra("clsName"));

        // Progress reposts the ongoing entry, at most once each 500 ms: 1500 of 5000 bytes.
        ReplyRecorder.settle(500);
        share.progress(0, 1500);
        ReplyRecorder.waitFor("the progress", () -> notifications.getNotification(transfer.id * 2).extras.getInt(Notification.EXTRA_PROGRESS) == 30, 5000);
        assertEquals("30%", String.valueOf(notifications.getNotification(transfer.id * 2).extras.getCharSequence(Notification.EXTRA_SUB_TEXT)));

        for (int i = 0; i < share.names.length; i++) {
            share.receiveItem(i);
        }
        share.finish();
        ReplyRecorder.waitFor("the result notification", () -> notifications.getNotification(transfer.id * 2 + 1) != null, 5000);

        assertNull(notifications.getNotification(transfer.id * 2));
        Notification result = notifications.getNotification(transfer.id * 2 + 1);
        assertEquals(CHANNEL, result.getChannelId());
        assertFalse((result.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue((result.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(app.getString(R.string.fileshare_inboundrequest_toast_finish_status_success), result.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.fileshare_notification_title_receive_multiplefiles_ongoing_2s, "photo.jpg", 2),
                String.valueOf(result.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent openResult = shadowOf(result.contentIntent).getSavedIntent();
        assertEquals("com.samsung.android.allshare.service.fileshare.RECEIVE_RESULT" + transfer.id, openResult.getAction());
        assertEquals(transfer.id, openResult.getIntExtra("inboundId", 0));
        Intent delete = shadowOf(result.deleteIntent).getSavedIntent();
        assertEquals(ReceiverService.ACTION_REMOVE_INBOUND_INFO, delete.getAction());
        assertEquals(ReceiverService.class.getName(), delete.getComponent().getClassName());
        assertEquals(transfer.id, delete.getIntExtra("inboundId", 0));
    }

    @Test
    public void partlyFailedShareReportsCompletedWithErrors() {
        Application app = RuntimeEnvironment.getApplication();
        ReceiverService service = startService(null);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        InboundShareDriver share = new InboundShareDriver(service, "session-partial", "Tab", new String[] {"a.jpg", "b.jpg"}, new int[] {10, 10});
        InboundTransfer transfer = share.requestSession();
        share.receiveItem(0);
        share.failItem(1);
        share.finish();
        ReplyRecorder.waitFor("the result notification", () -> notifications.getNotification(transfer.id * 2 + 1) != null, 5000);

        Notification result = notifications.getNotification(transfer.id * 2 + 1);
        assertEquals(app.getString(R.string.fileshare_notification_title_completed_with_errors), result.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notifications.getNotification(transfer.id * 2));
        // The share is stored as finished short of its total (1001), not as a full receive (1004).
        assertEquals(1001, transfer.status);
    }

    @Test
    public void localeChangeRepostsOngoingNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        ReceiverService service = startService(null);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        InboundShareDriver share = new InboundShareDriver(service, "session-locale", "Tab", new String[] {"a.jpg", "b.jpg"}, new int[] {10, 10});
        InboundTransfer transfer = share.requestSession();
        ReplyRecorder.waitFor("the ongoing notification", () -> notifications.getNotification(transfer.id * 2) != null, 5000);
        Notification before = notifications.getNotification(transfer.id * 2);
        // Two files: the single-other form.
        assertEquals(app.getString(R.string.fileshare_notification_title_receive_multiplefiles_ongoing_1s, "a.jpg"),
                before.extras.getString(Notification.EXTRA_TITLE));

        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ReplyRecorder.settle(100);

        Notification after = notifications.getNotification(transfer.id * 2);
        assertNotNull(after);
        assertNotSame(before, after);
        assertEquals(before.extras.getString(Notification.EXTRA_TITLE), after.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, notifications.size());
    }

    @Test
    public void shareLiveShareTellsTheCompanionAppInsteadOfNotifying() {
        Application app = RuntimeEnvironment.getApplication();
        // The companion app is installed, answers share-live support, and its client registered
        // for request 77 before the share came.
        shadowOf(app.getPackageManager()).installPackage(AcceptResultProvider.packageInfo());
        Robolectric.setupContentProvider(AcceptResultProvider.class, AcceptResultProvider.AUTHORITY);
        AcceptResultProvider.deviceIdSupported = true;
        try {
            ReplyRecorder client = new ReplyRecorder("client");
            Intent prepare = new Intent("com.samsung.android.aware.service.PREPARE_RECEIVING");
            prepare.putExtra("requestId", 77L);
            prepare.putExtra("clientMessenger", client.messenger);
            ReceiverService service = startService(prepare);
            ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

            InboundShareDriver share = new InboundShareDriver(service, "session-live", "Galaxy S24", new String[] {"a.jpg"}, new int[] {100});
            share.session.requestId = 77L;
            InboundTransfer transfer = share.requestSession();
            share.receiveItem(0);
            share.finish();
            ReplyRecorder.waitFor("the share to end", () -> service.findInbound(transfer.id) == null, 5000);

            List<Intent> started = new ArrayList<>();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.samsung.android.app.sharelive.START_RECEIVING".equals(intent.getAction())) {
                    started.add(intent);
                }
            }
            assertEquals(1, started.size());
            Intent intent = started.get(0);
            assertEquals(AcceptResultProvider.PACKAGE_NAME, intent.getComponent().getPackageName());
            assertEquals("session-live", intent.getStringExtra("sessionId"));
            assertEquals(77L, intent.getLongExtra("requestId", -1L));
            assertEquals(transfer.id, intent.getIntExtra("inboundId", 0));
            assertEquals(0, notifications.size());
        } finally {
            AcceptResultProvider.reset();
        }
    }
}
