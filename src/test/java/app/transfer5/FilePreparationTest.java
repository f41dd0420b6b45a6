package app.transfer5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import app.fileshare2.ShareFileInfo;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.sender.SenderServiceTest;
import com.samsung.android.dalvovex.api.AwareDeviceInfo;
import com.samsung.android.dalvovex.api.TransferStatus;

import io.reactivex.rxjava3.core.Flowable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testutil.QueryOnlyProvider;
import testutil.ReplyRecorder;

import thumbnail.ThumbnailData;

/**
 * Preparing the files of a send: CLIENT_SEND_FILES into SenderService, whose uris become the files
 * to send once the core is up (FileUriResolver, UriListGenerator, UriFileGenerator, FileManager),
 * handed on to the transfer as OutboundTransfer.uriGenerationDisposable and reported to the caller
 * as totals (what 2).
 */
@RunWith(RobolectricTestRunner.class)
public class FilePreparationTest {
    static final String SEND = "com.samsung.android.allshare.service.aware.client.CLIENT_SEND_FILES";
    static final Uri IMAGE = Uri.parse("content://media/external/images/media/42");
    static final Uri CONTACTS = Uri.parse("content://com.android.contacts/contacts/as_multi_vcard/key1%3Akey2");
    static final String VCARDS = "BEGIN:VCARD\nFN:Ann\nEND:VCARD\nBEGIN:VCARD\nFN:Bob\nEND:VCARD\n";

    /** The media store of the device: one picture, id 42; a thumbnail it can't give. */
    public static class MediaStoreProvider extends QueryOnlyProvider {
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "mime_type",
                    "width", "height", "orientation", "date_modified"});
            if ("42".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"42", "beach.jpg", picture.getPath(), "image/jpeg", 640, 480, 90, 1700000000L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
            if (opts != null && opts.containsKey(ContentResolver.EXTRA_SIZE)) {
                throw new FileNotFoundException("no thumbnail");
            }
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
    }

    /** The contacts of the device, shared as vCards. */
    public static class ContactsProvider extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"contacts.vcf"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "text/x-vcard";
        }
    }

    /** Samsung's media extension: the unedited original of media item 42. */
    public static class SecMediaProvider extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if ("media".equals(uri.getLastPathSegment()) && "42".equals(args[0])) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"original_file_hash", "is_hdr10_video", "video_codec_info"});
                cursor.addRow(new Object[]{"hash42", 0, ""});
                return cursor;
            }
            if ("nondestruction".equals(uri.getLastPathSegment()) && "hash42".equals(args[0])) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"path", "_size"});
                cursor.addRow(new Object[]{"/storage/emulated/0/.nde/beach_orig.jpg", 5000L});
                return cursor;
            }
            return null;
        }
    }

    Application app;
    ReplyRecorder client;
    ServiceController<SenderService> controller;
    File document;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        client = new ReplyRecorder("sender client");
        File dir = new File(app.getCacheDir(), "shared");
        dir.mkdirs();
        document = write(new File(dir, "report.pdf"), new byte[1234]);
        MediaStoreProvider.picture = write(new File(dir, "IMG_0042.jpg"), new byte[2048]);
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(media);
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = "com.android.contacts";
        Robolectric.buildContentProvider(ContactsProvider.class).create(contacts);
        ProviderInfo secMedia = new ProviderInfo();
        secMedia.authority = "secmedia";
        Robolectric.buildContentProvider(SecMediaProvider.class).create(secMedia);
        // The vCards are read through openInputStream; given as a stream here, because closing a
        // provider's ParcelFileDescriptor needs java.io opened to Robolectric on Java 17.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(CONTACTS,
                () -> new ByteArrayInputStream(VCARDS.getBytes(StandardCharsets.UTF_8)));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The core starts and stops on the service's pool: both run out before the next test
            // starts its own core.
            SenderService service = controller.get();
            SenderServiceTest.awaitCoreTasks(service);
            controller.destroy();
            SenderServiceTest.awaitCoreTasks(service);
            ReplyRecorder.settle(100);
        }
    }

    static File write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    Intent sendIntent(List<Uri> uris, Bundle extras) {
        return sendIntent(9L, uris, extras);
    }

    /** A normal share over Wi-Fi Aware on loopback. */
    Intent sendIntent(long requestId, List<Uri> uris, Bundle extras) {
        Intent intent = new Intent(SEND);
        intent.setClass(app, SenderService.class);
        intent.putExtra("deviceInfo", new AwareDeviceInfo("peer", "127.0.0.1", 0L));
        intent.putExtra("shareId", "share-9");
        intent.putExtra("requestId", requestId);
        intent.putExtra("localIp", "127.0.0.1");
        intent.putExtra("interfaceName", "lo");
        intent.putExtra("transferType", "NORMAL_SHARE");
        intent.putParcelableArrayListExtra("uriList", new ArrayList<>(uris));
        intent.putExtra("clientMessenger", client.messenger);
        intent.putExtra("extras", extras);
        return intent;
    }

    OutboundTransfer start(Intent intent) {
        controller = Robolectric.buildService(SenderService.class, intent).create().startCommand(0, 1);
        OutboundTransfer transfer = controller.get().findTransferByRequestId(9L);
        assertNotNull(transfer);
        return transfer;
    }

    @SuppressWarnings("unchecked")
    static List<Object> items(o2.d_2 source) {
        List<Object> items = new ArrayList<>();
        for (Object item : ((Flowable<Object>) (Flowable<?>) source).blockingIterable()) {
            items.add(item);
        }
        return items;
    }

    @Test
    public void sendFilesTurnsEachKindOfUriIntoAFileToSend() throws Exception {
        List<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse("text://Meet at 10\nmap: www.example.com/m"));
        uris.add(Uri.fromFile(document));
        uris.add(IMAGE);
        uris.add(CONTACTS);
        OutboundTransfer transfer = start(sendIntent(uris, new Bundle()));

        // Once the core is up the list is made: the caller gets the totals, and the transfer path
        // (StartTransferTask) reads them from the transfer into its extras.
        ReplyRecorder.Reply totals = client.await("totals", r -> r.what == 2, 20000);
        ReplyRecorder.waitFor("transfer started", () -> transfer.extras.containsKey("TotalCount"), 10000);
        List<Object> files = items(transfer.uriGenerationDisposable);
        assertEquals(4, files.size());

        // text:// becomes an HTML file named from text_file_name, sent from its path.
        ShareFileInfo text = (ShareFileInfo) files.get(0);
        assertTrue(text.fileName, text.fileName.matches("Text_\\d{8}_\\d{6}\\.html"));
        File html = new File(app.getFilesDir(), text.fileName);
        assertEquals(html.getPath(), text.getUri().toString());
        assertEquals(uris.get(0), text.originalUri);
        assertEquals(html.length(), text.fileSize);
        assertEquals("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\"/></head><body>"
                        + "Meet at 10<br>map: <a href=\"http://www.example.com/m\">www.example.com/m</a></body></html>",
                new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8));
        assertNull(text.mimeType);

        // A file uri is sent as it is, named and sized from the file.
        ShareFileInfo file = (ShareFileInfo) files.get(1);
        assertEquals(Uri.fromFile(document), file.getUri());
        assertEquals("report.pdf", file.fileName);
        assertEquals(1234L, file.fileSize);
        assertEquals(document.getPath(), file.absolutePath);
        assertNull(file.mimeType);

        // A media-store picture takes name, path, type and picture data from the media row and its
        // size from the provider's descriptor.
        ShareFileInfo image = (ShareFileInfo) files.get(2);
        assertEquals(IMAGE, image.getUri());
        assertEquals("beach.jpg", image.fileName);
        assertEquals(2048L, image.fileSize);
        assertEquals("image/jpeg", image.mimeType);
        assertEquals("42", image.mediaProviderId);
        assertEquals(MediaStoreProvider.picture.getPath(), image.absolutePath);
        assertEquals(640, image.width);
        assertEquals(480, image.height);
        assertEquals(90, image.orientation);
        assertNull(image.redactedPath);

        // Contacts become one vCard file in the app's files, named without its temporary suffix.
        ShareFileInfo contacts = (ShareFileInfo) files.get(3);
        assertEquals("contacts.vcf", contacts.fileName);
        assertEquals("file", contacts.getUri().getScheme());
        assertEquals(VCARDS, new String(Files.readAllBytes(new File(contacts.absolutePath).toPath()), StandardCharsets.UTF_8));
        assertEquals(VCARDS.length(), contacts.fileSize);

        for (int i = 0; i < files.size(); i++) {
            assertEquals(i, ((ShareFileInfo) files.get(i)).fileIndex);
        }
        long total = text.fileSize + 1234L + 2048L + VCARDS.length();
        assertEquals(4, (int) totals.get("transferCount"));
        assertEquals(total, (long) totals.get("transferSize"));
        assertEquals(4, transfer.extras.getInt("TotalCount"));
        assertEquals(total, transfer.extras.getLong("TotalBytes"));
    }

    @Test
    public void sameShareAskedAgainWithEditedOriginalsReusesItsFiles() {
        List<Uri> uris = new ArrayList<>();
        uris.add(IMAGE);
        uris.add(Uri.fromFile(document));
        OutboundTransfer first = start(sendIntent(uris, new Bundle()));
        client.await("first totals", r -> r.what == 2, 20000);
        SenderService service = controller.get();
        TransferStateHandler generation = service.uriResolver.messageHandler;
        assertNull(((ShareFileInfo) items(first.uriGenerationDisposable).get(0)).nonDestructiveEditOriginalPath);

        // The same share is asked for again, now with the originals of edited items: its
        // finished file list is taken over, each file looked up for its original.
        Bundle extras = new Bundle();
        extras.putBoolean("request_transfer_nondestructive_editing", true);
        controller.withIntent(sendIntent(10L, uris, extras)).startCommand(0, 2);
        ReplyRecorder.Reply totals = client.await("second totals",
                r -> r.what == 2 && (long) r.get("requestId") == 10L, 20000);
        OutboundTransfer second = service.findTransferByRequestId(10L);
        ReplyRecorder.waitFor("second list", () -> second.uriGenerationDisposable != null, 5000);

        assertEquals(generation, service.uriResolver.messageHandler);
        assertTrue(service.uriResolver.size);
        List<Object> files = items(second.uriGenerationDisposable);
        ShareFileInfo image = (ShareFileInfo) files.get(0);
        assertEquals("beach.jpg", image.fileName);
        assertEquals("/storage/emulated/0/.nde/beach_orig.jpg", image.nonDestructiveEditOriginalPath);
        assertEquals(5000L, image.nonDestructiveEditOriginalSize);
        assertEquals("report.pdf", ((ShareFileInfo) files.get(1)).fileName);
        assertEquals(2, (int) totals.get("transferCount"));
        assertEquals(2048L + 1234L, (long) totals.get("transferSize"));
    }

    @Test
    public void emptyFileIsLeftOutAndTheOthersRenumbered() throws Exception {
        File empty = new File(document.getParentFile(), "empty.txt");
        empty.createNewFile();
        List<Uri> uris = new ArrayList<>();
        uris.add(IMAGE);
        uris.add(Uri.fromFile(empty));
        uris.add(Uri.fromFile(document));
        OutboundTransfer transfer = start(sendIntent(uris, new Bundle()));

        ReplyRecorder.Reply totals = client.await("totals", r -> r.what == 2, 20000);
        ReplyRecorder.waitFor("list", () -> transfer.uriGenerationDisposable != null, 5000);
        List<Object> files = items(transfer.uriGenerationDisposable);
        assertEquals(2, files.size());
        assertEquals("beach.jpg", ((ShareFileInfo) files.get(0)).fileName);
        assertEquals(0, ((ShareFileInfo) files.get(0)).fileIndex);
        assertEquals("report.pdf", ((ShareFileInfo) files.get(1)).fileName);
        assertEquals(1, ((ShareFileInfo) files.get(1)).fileIndex);
        assertEquals(2, (int) totals.get("transferCount"));
        assertEquals(2048L + 1234L, (long) totals.get("transferSize"));
    }

    @Test
    public void uriThatCannotBeOpenedFailsTheShare() {
        List<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(document));
        uris.add(Uri.parse("content://com.example.gone/files/7"));
        OutboundTransfer transfer = start(sendIntent(uris, new Bundle()));

        // No size can be had for the second uri: the list fails and the caller gets status -1
        // with reason 3; no totals, and the service drops the transfer.
        ReplyRecorder.Reply failed = client.await("status", r -> r.what == 1, 20000);
        TransferStatus status = failed.get("transferStatus");
        assertEquals(-1, status.transferStatusType);
        assertEquals(3, status.fileNumber);
        assertTrue(client.replies(2).isEmpty());
        assertNull(transfer.uriGenerationDisposable);
        assertNull(controller.get().findTransferByRequestId(9L));
    }

    @Test
    public void previewThumbnailsAreMadeForEachPreviewUriInOrder() {
        Bundle extras = new Bundle();
        extras.putBoolean("request_transfer_preview", true);
        ArrayList<Uri> previews = new ArrayList<>();
        previews.add(IMAGE);
        previews.add(Uri.fromFile(document));
        extras.putParcelableArrayList("request_transfer_preview_uris", previews);
        List<Uri> uris = new ArrayList<>();
        uris.add(IMAGE);
        uris.add(Uri.fromFile(document));
        OutboundTransfer transfer = start(sendIntent(uris, extras));

        // The previews are one list of thumbnails, one per preview uri in the given order, each
        // with the type the resolver gives; here neither source has a thumbnail to give.
        List<Object> lists = items(transfer.transferDisposable);
        assertEquals(1, lists.size());
        List<?> thumbnails = (List<?>) lists.get(0);
        assertEquals(2, thumbnails.size());
        ThumbnailData first = (ThumbnailData) thumbnails.get(0);
        ThumbnailData second = (ThumbnailData) thumbnails.get(1);
        assertEquals("image/jpeg", first.mimeType);
        assertNull(first.bitmap);
        assertNull(second.mimeType);
        assertNull(second.bitmap);
    }
}
