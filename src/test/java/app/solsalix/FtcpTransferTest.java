package app.solsalix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.util.NetworkSettings;

import com.samsung.android.app.sharelive.AcceptResultProvider;
import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.AwareDeviceInfo;
import com.samsung.android.dalvovex.api.ReceivingStatus;
import com.samsung.android.dalvovex.api.TransferStatus;

import discovery.DiscoveryRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import shadows.ShadowMediaScanner;
import shadows.ShadowThumbnailResolver;

import testutil.QueryOnlyProvider;
import testutil.ReplyRecorder;

import upnp.UpnpManager;
import upnp.server.NetworkLayer;

/**
 * On the UPnP/FTCP path: the receiver announces no FendaRex, so the sender opens a session
 * by SOAP on the receiver's FileTransport service and the receiver pulls each file over HTTP from
 * the sender's streaming server; both run in this process on loopback (sender 127.0.0.1 on the
 * Wi-Fi Aware interface, receiver 127.0.7.2 on wlan0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaScanner.class, ShadowThumbnailResolver.class})
public class FtcpTransferTest {
    static final String RECEIVER_IP = "127.0.7.2";
    static final String KEY = "0123456789abcdef0123456789abcdef";
    static final String MEDIA = "ftcp.test.media";
    static final int TRANSPORT_FINISHED = 4;
    static final int TRANSPORT_CANCELLED = 5;
    static final int TRANSPORT_FILE_PROCESSING = 10;

    final List<ServiceController<?>> services = new ArrayList<>();
    final ReplyRecorder senderClient = new ReplyRecorder("sender");
    final ReplyRecorder receiverClient = new ReplyRecorder("receiver");
    Application app;
    File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        int ssdpPort;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            ssdpPort = probe.getLocalPort();
        }
        System.setProperty(NetworkSettings.SSDP_GROUP, "127.0.0.1");
        System.setProperty(NetworkSettings.SSDP_FILESHARE_GROUP, "127.0.0.1");
        System.setProperty(NetworkSettings.SSDP_PORT, String.valueOf(ssdpPort));
        System.setProperty(NetworkSettings.LOCAL_DISCOVERY, "true");
        // The receiver announces its capabilities without FendaRex.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("com.samsung.android.aware.service.extend", "{CustomControl:true}");
        dir = new File(app.getFilesDir(), "outgoing");
        dir.mkdirs();
        MediaProvider.reset();
        Robolectric.setupContentProvider(MediaProvider.class, MEDIA);
        // The companion app answers the receiver's accept query (it accepts).
        shadowOf(app.getPackageManager()).installPackage(AcceptResultProvider.packageInfo());
        Robolectric.setupContentProvider(AcceptResultProvider.class, AcceptResultProvider.AUTHORITY);
        AcceptResultProvider.reset();
    }

    @After
    public void tearDown() {
        MediaProvider.release();
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
        ReplyRecorder.waitFor("both UPnP stacks stopped", () -> UpnpManager.upnpModuleFlags == 0 && !NetworkLayer.initialized, 10000);
        System.clearProperty(NetworkSettings.SSDP_GROUP);
        System.clearProperty(NetworkSettings.SSDP_FILESHARE_GROUP);
        System.clearProperty(NetworkSettings.SSDP_PORT);
        System.clearProperty(NetworkSettings.LOCAL_DISCOVERY);
        AcceptResultProvider.reset();
    }

    @Test
    public void sendsTwoFilesThatArriveByteForByte() throws Exception {
        byte[] photo = bytes(300_000);
        byte[] note = "hello over FTCP".getBytes();
        File a = write("photo.bin", photo);
        File b = write("note.txt", note);
        startReceiver(7L);

        startSender(7L, new Bundle(), Uri.fromFile(a), Uri.fromFile(b));

        TransferStatus sent = senderClient.await("sender finished", r -> r.what == 1
                && ((TransferStatus) r.get("transferStatus")).transferStatusType == TRANSPORT_FINISHED
                && ((TransferStatus) r.get("transferStatus")).processingSuccessfulFileCount == 2, 20000).get("transferStatus");
        assertEquals(0, sent.processingFailedFileCount);
        receiverClient.await("receiver processed the files", r -> r.what == 1
                && ((ReceivingStatus) r.get("receivingStatus")).transferStatusType == TRANSPORT_FILE_PROCESSING, 10000);
        ReplyRecorder.waitFor("both files' uris", () -> receiverClient.replies(2).size() == 2, 10000);
        File received = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Quick Share");
        assertArrayEquals(photo, Files.readAllBytes(new File(received, "photo.bin").toPath()));
        assertArrayEquals(note, Files.readAllBytes(new File(received, "note.txt").toPath()));
    }

    @Test
    public void previewsOfAShareBecomeRowsOfThePreinfoProvider() throws Exception {
        File image = new File(dir, "image.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaProvider.image = image;
        File file = write("file.bin", bytes(1000));
        // The receiver's client has no request 8, so the previews of request 8 are stored.
        startReceiver(7L);
        Bundle extras = new Bundle();
        extras.putBoolean("request_transfer_preview", true);
        ArrayList<Uri> previews = new ArrayList<>();
        previews.add(Uri.parse("content://" + MEDIA + "/image/1"));
        previews.add(Uri.parse("content://" + MEDIA + "/image/2"));
        extras.putParcelableArrayList("request_transfer_preview_uris", previews);

        startSender(8L, extras, Uri.fromFile(file));

        Uri table = Uri.parse("content://com.samsung.android.aware.service.preinfo/preview");
        List<String> rows = new ArrayList<>();
        ReplyRecorder.waitFor("two preview rows", () -> {
            rows.clear();
            try (Cursor cursor = app.getContentResolver().query(table, null, "request_id = 8", null, "uri")) {
                while (cursor != null && cursor.moveToNext()) {
                    rows.add(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status")) + " "
                            + cursor.getInt(cursor.getColumnIndexOrThrow("total_count")) + " "
                            + cursor.getString(cursor.getColumnIndexOrThrow("uri")));
                }
            }
            return rows.size() == 2;
        }, 20000);
        // Status 4: the thumbnail the receiver fetched as <requestId>_<n>.png is in its preview
        // folder.
        for (int n = 1; n <= 2; n++) {
            String[] row = rows.get(n - 1).split(" ");
            assertEquals("4", row[0]);
            assertEquals("2", row[1]);
            File thumbnail = new File(Uri.parse(row[2]).getPath());
            assertEquals("8_" + n + ".png", thumbnail.getName());
            assertEquals("preview", thumbnail.getParentFile().getName());
            assertTrue(thumbnail.length() > 0);
        }
    }

    @Test
    public void cancelPartWayEndsBothSides() throws Exception {
        File first = write("first.bin", bytes(50_000));
        MediaProvider.hold = new CountDownLatch(1);
        MediaProvider.heldFile = write("second.bin", bytes(50_000));
        startReceiver(7L);

        // The second item opens only when the test lets it, so the share stops after the first.
        startSender(7L, new Bundle(), Uri.fromFile(first), Uri.parse("content://" + MEDIA + "/held/second.bin"));
        senderClient.await("first file sent", r -> r.what == 1
                && ((TransferStatus) r.get("transferStatus")).transferStatusType == TRANSPORT_FINISHED, 20000);
        assertTrue(MediaProvider.opening.await(10, TimeUnit.SECONDS));
        Intent cancel = new Intent("com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_TRANSFER");
        cancel.setClass(app, SenderService.class);
        cancel.putExtra("requestId", 7L);
        ((SenderService) services.get(1).get()).onStartCommand(cancel, 0, 2);

        senderClient.await("sender cancelled", r -> r.what == 1
                && ((TransferStatus) r.get("transferStatus")).transferStatusType == TRANSPORT_CANCELLED, 10000);
        // CancelSession reached the receiver: its share ends cancelled with the first file only.
        ReceivingStatus receiver = receiverClient.await("receiver cancelled", r -> r.what == 1
                && ((ReceivingStatus) r.get("receivingStatus")).transferStatusType == TRANSPORT_CANCELLED, 10000).get("receivingStatus");
        assertEquals(50_000, receiver.receivedSize);
        assertEquals(100_000, receiver.totalSize);
        assertTrue(receiverClient.replies(1).stream().noneMatch(
                r -> ((ReceivingStatus) r.get("receivingStatus")).transferStatusType == TRANSPORT_FILE_PROCESSING));
    }

    void startReceiver(long requestId) {
        Intent intent = new Intent("com.samsung.android.aware.service.START_RECEIVING");
        intent.setClass(app, ReceiverService.class);
        intent.putExtra("ConnectionType", "wlan");
        intent.putExtra("requestId", requestId);
        intent.putExtra("localIp", RECEIVER_IP);
        intent.putExtra("interfaceName", "wlan0");
        intent.putExtra("peerIp", "127.0.0.1");
        intent.putExtra("wlanKey", KEY);
        intent.putExtra("clientMessenger", receiverClient.messenger);
        ServiceController<ReceiverService> controller = Robolectric.buildService(ReceiverService.class, intent);
        services.add(controller);
        controller.create().startCommand(0, 1);
        // The file transfer device must be up before the sender's stack starts beside it.
        ReplyRecorder.waitFor("receiver's file transfer device", () -> DiscoveryRegistry.ftdFacade != null
                && DiscoveryRegistry.ftdFacade.ftdServiceImpl.started, 10000);
    }

    void startSender(long requestId, Bundle extras, Uri... files) {
        Intent intent = new Intent("com.samsung.android.allshare.service.aware.client.CLIENT_SEND_FILES");
        intent.setClass(app, SenderService.class);
        intent.putExtra("deviceInfo", new AwareDeviceInfo("peer", RECEIVER_IP, 0L));
        intent.putExtra("shareId", "share-" + requestId);
        intent.putExtra("requestId", requestId);
        intent.putExtra("localIp", "127.0.0.1");
        intent.putExtra("interfaceName", NetworkSettings.awareInterface());
        intent.putExtra("transferType", "NORMAL_SHARE");
        ArrayList<Uri> uris = new ArrayList<>();
        for (Uri file : files) {
            uris.add(file);
        }
        intent.putParcelableArrayListExtra("uriList", uris);
        intent.putExtra("clientMessenger", senderClient.messenger);
        // A receiver of service version 1 asks the companion app whether the user accepts, and
        // ends a session with FILE_PROCESSING once it stored the files.
        extras.putInt("serviceVersion", 1);
        intent.putExtra("extras", extras);
        ServiceController<SenderService> controller = Robolectric.buildService(SenderService.class, intent);
        services.add(controller);
        controller.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    File write(String name, byte[] data) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    static byte[] bytes(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + i / 7);
        }
        return data;
    }

    /**
     * Media of another app: images under /image (a PNG), and under /held a file whose second
     * opening waits until the test releases it (and then fails), for a share that stops part way.
     */
    public static class MediaProvider extends QueryOnlyProvider {
        static volatile File image;
        static volatile CountDownLatch hold;
        static volatile CountDownLatch opening;
        static volatile File heldFile;
        static final java.util.concurrent.atomic.AtomicInteger heldOpens = new java.util.concurrent.atomic.AtomicInteger();

        static void reset() {
            image = null;
            heldFile = null;
            heldOpens.set(0);
            hold = null;
            opening = new CountDownLatch(1);
        }

        static void release() {
            CountDownLatch latch = hold;
            if (latch != null) {
                latch.countDown();
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image".equals(uri.getPathSegments().get(0)) ? "image/png" : "application/octet-stream";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if ("held".equals(uri.getPathSegments().get(0))) {
                // The first opening (the sender reads the size while it lists the share) is served.
                if (heldOpens.incrementAndGet() == 1) {
                    return ParcelFileDescriptor.open(heldFile, ParcelFileDescriptor.MODE_READ_ONLY);
                }
                opening.countDown();
                try {
                    hold.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                throw new FileNotFoundException("released: " + uri);
            }
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_size", "mime_type"});
            boolean held = "held".equals(uri.getPathSegments().get(0));
            cursor.addRow(new Object[]{uri.getLastPathSegment() + (held ? "" : ".png"),
                    held ? heldFile.length() : image.length(), getType(uri)});
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
