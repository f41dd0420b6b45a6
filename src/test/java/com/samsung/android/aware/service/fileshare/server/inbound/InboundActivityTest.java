package com.samsung.android.aware.service.fileshare.server.inbound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.fileshare.InboundTransfer;

import com.samsung.android.aware.service.R;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.CountDownLatch;

import testutil.InboundShareDriver;
import testutil.ReplyRecorder;

/**
 * The notification of a received share opens InboundActivity, which binds to ReceiverService,
 * finds the share (or reads it back from inbound_transfer.db), shows its sender, counts, sizes,
 * status texts and files, cancels it from the menu and opens a tapped file with a view intent.
 */
@RunWith(RobolectricTestRunner.class)
public class InboundActivityTest {
    private Application app;
    private ReceiverService service;
    private ShadowNotificationManager notifications;
    private ServiceController<ReceiverService> controller;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // The receiver schedules its cache clearing with WorkManager when it stops.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // As on a device, the public folders (Download, where shares are saved) lie in the shared
        // storage root; Robolectric puts them elsewhere by default.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        controller = Robolectric.buildService(ReceiverService.class).create();
        service = controller.get();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The system hands a binding client the binder the running service returns.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ReceiverService.class), service.onBind(new Intent()));
    }

    @After
    public void stopService() {
        controller.destroy();
    }

    private Notification awaitNotification(int id) {
        ReplyRecorder.waitFor("notification " + id, () -> notifications.getNotification(id) != null, 5000);
        return notifications.getNotification(id);
    }

    private InboundActivity open(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<InboundActivity> controller = Robolectric.buildActivity(InboundActivity.class, intent).setup();
        ReplyRecorder.settle(50);
        return controller.get();
    }

    private static String text(InboundActivity activity, int layout, int id) {
        return ((TextView) activity.findViewById(layout).findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String[] shownNames(InboundActivity activity) {
        ListView list = activity.findViewById(R.id.received_file_list);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            names[i] = ((TextView) row.findViewById(R.id.file_name)).getText().toString();
        }
        return names;
    }

    @Test
    public void ongoingShareShowsProgressThenResultAndOpensAFile() {
        InboundShareDriver share = new InboundShareDriver(service, "session-22", "[Phone] Galaxy S24",
                new String[] {"photo.jpg", "notes.txt"}, new int[] {3000, 1000});
        InboundTransfer transfer = share.requestSession();
        InboundActivity activity = open(awaitNotification(transfer.id * 2));
        // The service connection arrives before the toolbar menu exists, and the screen draws the
        // progress layout only once the menu is there: it does so at the share's next progress
        // report (the service passes one on each 500 ms at most).
        ReplyRecorder.settle(500);
        share.progress(0, 1000);
        ReplyRecorder.waitFor("the progress on screen",
                () -> activity.findViewById(R.id.layout_progress).getVisibility() == View.VISIBLE, 5000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_progress).getVisibility());
        assertEquals("[Phone] Galaxy S24", text(activity, R.id.layout_progress, R.id.sender_name));
        assertEquals("0/2", text(activity, R.id.layout_progress, R.id.download_count));
        assertEquals("25%", text(activity, R.id.layout_progress, R.id.progress_rate));
        assertEquals(app.getString(R.string.receiving_file_name_1s, "photo.jpg"), text(activity, R.id.layout_progress, R.id.file_name));
        assertEquals("(" + app.getString(R.string.total_size) + " : " + Formatter.formatFileSize(app, 4000) + ")", text(activity, R.id.layout_progress, R.id.total_size_label));

        share.receiveItem(0);
        share.receiveItem(1);
        share.finish();
        ReplyRecorder.waitFor("the result on screen",
                () -> activity.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_progress).getVisibility());
        assertEquals(app.getString(R.string.files_received_from_1s, "Galaxy S24"), text(activity, R.id.layout_result, R.id.complete_status));
        assertEquals(app.getString(R.string.received_count_1d, 2), text(activity, R.id.layout_result, R.id.transfer_info));
        assertEquals(2, shownNames(activity).length);
        assertEquals("photo.jpg", shownNames(activity)[0]);
        assertEquals("notes.txt", shownNames(activity)[1]);

        ListView list = activity.findViewById(R.id.received_file_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Not in the media store: the file goes out through the app's FileProvider, which
        // tells the viewer its name, size and type.
        assertEquals("content://com.samsung.android.aware.service.provider2/external/Download/photo.jpg", String.valueOf(view.getData()));
        assertEquals("image/jpeg", app.getContentResolver().getType(view.getData()));
        try (Cursor file = app.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("photo.jpg", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3000, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    /** Waits until the service thread has run what was posted to it so far (database writes). */
    private void drainServiceThread() {
        CountDownLatch done = new CountDownLatch(1);
        service.serviceHandler.post(done::countDown);
        ReplyRecorder.waitFor("the service thread", () -> done.getCount() == 0, 5000);
    }

    @Test
    public void finishedShareIsReadBackFromTheDatabase() {
        InboundShareDriver share = new InboundShareDriver(service, "session-db", "Galaxy Tab",
                new String[] {"clip.mp4", "doc.pdf"}, new int[] {2000, 2000});
        InboundTransfer transfer = share.requestSession();
        share.receiveItem(0);
        share.receiveItem(1);
        share.finish();
        Notification result = awaitNotification(transfer.id * 2 + 1);
        // The finished share leaves the service; only inbound_transfer.db knows it then.
        ReplyRecorder.waitFor("the share to leave the service", () -> service.findInbound(transfer.id) == null, 5000);
        drainServiceThread();

        InboundActivity activity = open(result);

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_result).getVisibility());
        assertEquals(app.getString(R.string.files_received_from_1s, "Galaxy Tab"), text(activity, R.id.layout_result, R.id.complete_status));
        assertEquals(app.getString(R.string.received_count_1d, 2), text(activity, R.id.layout_result, R.id.transfer_info));
        assertEquals("(" + app.getString(R.string.total_size) + " : " + Formatter.formatFileSize(app, 4000) + ")", text(activity, R.id.layout_result, R.id.total_size_label));
        assertArrayEquals(new String[] {"clip.mp4", "doc.pdf"}, shownNames(activity));

        // Each row: thumbnail (placeholder until the image loader answers), the video mark,
        // "Saved" while the file exists, and the size loaded in the background.
        ListView list = activity.findViewById(R.id.received_file_list);
        View[] rows = {list.getAdapter().getView(0, null, list), list.getAdapter().getView(1, null, list)};
        ReplyRecorder.waitFor("the file details", () -> text(rows[0], R.id.file_detail).length() > 0 && text(rows[1], R.id.file_detail).length() > 0, 5000);
        for (View row : rows) {
            assertNotNull(((ImageView) row.findViewById(R.id.thumbnail)).getDrawable());
            assertEquals(app.getString(R.string.file_status_saved), text(row, R.id.file_status));
            assertEquals(Formatter.formatFileSize(app, 2000), text(row, R.id.file_detail));
        }
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.GONE, rows[1].findViewById(R.id.video_icon).getVisibility());
    }

    @Test
    public void unknownShareClosesTheScreen() {
        Intent intent = new Intent(app, InboundActivity.class);
        intent.setAction("com.samsung.android.allshare.service.fileshare.RECEIVE_RESULT4242");
        intent.putExtra("inboundId", 4242);
        intent.putExtra("clsName", ReceiverService.class.getName());
        intent.putExtra("pkgName", app.getPackageName());
        InboundActivity activity = Robolectric.buildActivity(InboundActivity.class, intent).setup().get();
        ReplyRecorder.settle(50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFromTheMenuEndsTheShare() {
        InboundShareDriver share = new InboundShareDriver(service, "session-cancel", "Galaxy S24",
                new String[] {"a.jpg", "b.jpg"}, new int[] {1000, 1000});
        InboundTransfer transfer = share.requestSession();
        InboundActivity activity = open(awaitNotification(transfer.id * 2));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem cancel = toolbar.getMenu().getItem(0);
        assertEquals(app.getString(R.string.cancel), String.valueOf(cancel.getTitle()));
        assertTrue(cancel.isVisible());

        ShadowLog.clear();
        // The user taps the item in the toolbar.
        toolbar.getMenu().performIdentifierAction(cancel.getItemId(), 0);
        drainServiceThread();
        // The service asked the transfer core to cancel the share's session. Without a peer no
        // core holds that session, so the test plays the core's answer.
        boolean asked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            asked |= item.msg.contains("cancelInbound") && item.msg.contains("id=" + transfer.id);
        }
        assertTrue(asked);

        // The core reports the session cancelled: the share ends as cancelled.
        share.core.onTransferFinish(share.session);
        Notification result = awaitNotification(transfer.id * 2 + 1);
        // Nothing received and status 1003: the error text.
        assertEquals(app.getString(R.string.fileshare_notification_title_failed_erroroccurrence), result.extras.getString(Notification.EXTRA_TITLE));
        ReplyRecorder.waitFor("the cancelled share on screen",
                () -> app.getString(R.string.receiving_cancelled).equals(text(activity, R.id.layout_result, R.id.complete_status)), 5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_result).getVisibility());
        assertEquals(app.getString(R.string.received_count_1d, 0) + " / " + app.getString(R.string.not_received_count_1d, 2),
                text(activity, R.id.layout_result, R.id.transfer_info));
        assertFalse(cancel.isVisible());
        assertNull(service.findInbound(transfer.id));
    }

    @Test
    public void homeOrRecentsClosesTheScreen() {
        InboundShareDriver share = new InboundShareDriver(service, "session-home", "Galaxy S24", new String[] {"a.jpg"}, new int[] {1000});
        InboundTransfer transfer = share.requestSession();
        Notification ongoing = awaitNotification(transfer.id * 2);

        InboundActivity activity = open(ongoing);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions"));
        ReplyRecorder.settle(20);
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ReplyRecorder.settle(20);
        assertTrue(activity.isFinishing());

        InboundActivity again = open(ongoing);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        ReplyRecorder.settle(20);
        assertTrue(again.isFinishing());
    }
}
