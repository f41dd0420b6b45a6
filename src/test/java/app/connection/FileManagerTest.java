package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.fileshare2.ShareFileInfo;

import com.samsung.android.upnp.common.ErrorException;

import errors.ErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import testutil.QueryOnlyProvider;

/**
 * What FileManager.getFileUriContainer makes of a classified uri: gallery items copied into the
 * app's files under a free name, media items filled from the media store with their redacted path,
 * HDR and codec info and non-destructive-edit original (content://secmedia), and the original
 * image asked for when the app may read media locations.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /** Media rows by the last path segment of the uri: _id, _display_name, _data, mime_type. */
    public static class MediaProvider extends QueryOnlyProvider {
        static final Map<String, Object[]> rows = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "mime_type", "width", "height"});
            Object[] row = rows.get(uri.getLastPathSegment());
            if (row != null) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /**
     * Samsung's media extension: content://secmedia/media by media_id (original hash, HDR, codec)
     * and content://secmedia/nondestruction by hash (the unedited original's path and size).
     */
    public static class SecMediaProvider extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if ("media".equals(uri.getLastPathSegment()) && "media_id = ?".equals(selection) && "77".equals(args[0])) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"original_file_hash", "is_hdr10_video", "video_codec_info"});
                cursor.addRow(new Object[]{"hash77", 1, "hevc"});
                return cursor;
            }
            if ("nondestruction".equals(uri.getLastPathSegment()) && "hash = ?".equals(selection)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"path", "_size"});
                if ("hash77".equals(args[0])) {
                    cursor.addRow(new Object[]{"/storage/emulated/0/.nde/clip_orig.mp4", 9000L});
                } else if ("pic.jpg".equals(args[0])) {
                    cursor.addRow(new Object[]{"/storage/emulated/0/.nde/pic_orig.jpg", 4000L});
                }
                return cursor;
            }
            return null;
        }
    }

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (String authority : new String[]{"media", "com.sec.android.gallery3d.provider"}) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            Robolectric.buildContentProvider(MediaProvider.class).create(info);
        }
        ProviderInfo secMedia = new ProviderInfo();
        secMedia.authority = "secmedia";
        Robolectric.buildContentProvider(SecMediaProvider.class).create(secMedia);
        MediaProvider.rows.clear();
    }

    static GenerationInfo classified(Uri uri, FileManagerReason reason) {
        ShareFileInfo item = new ShareFileInfo(uri);
        item.fileIndex = 0;
        return new GenerationInfo(item, new FileManagerResult(reason, ""));
    }

    @Test
    public void galleryItemIsCopiedUnderTheFirstFreeIndexedName() throws Exception {
        Uri uri = Uri.parse("content://com.sec.android.gallery3d.provider/picasa/item/5");
        MediaProvider.rows.put("5", new Object[]{null, "album/pic.jpg", null, "image/jpeg", 0, 0});
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[700]));
        new File(app.getFilesDir(), "pic.jpg").createNewFile();
        new File(app.getFilesDir(), "0_pic.jpg").createNewFile();

        ShareFileInfo copy = new FileManager(app, false).getFileUriContainer(classified(uri, FileManagerReason.NEED_TO_COPY));

        File copied = new File(app.getFilesDir(), "1_pic.jpg");
        assertEquals("1_pic.jpg", copy.fileName);
        assertEquals(Uri.fromFile(copied), copy.getUri());
        assertEquals(copied.getAbsolutePath(), copy.absolutePath);
        assertEquals(700L, copy.fileSize);
        assertEquals(700L, copied.length());
        assertEquals(0L, new File(app.getFilesDir(), "pic.jpg").length());
    }

    @Test
    public void mediaItemGetsMediaInfoRedactedPathAndEditedOriginal() throws Exception {
        FileManager manager = new FileManager(app, true);

        // A redacted (RUID) item: its redacted path, and its original found by its file name.
        Uri picture = Uri.parse("content://media/external/images/media/RUID_5");
        MediaProvider.rows.put("RUID_5", new Object[]{"RUID_5", "pic.jpg", "/storage/emulated/0/DCIM/pic.jpg", "image/jpeg", 40, 30});
        ShareFileInfo image = manager.getFileUriContainer(classified(picture, FileManagerReason.VALID_URI_FILE));
        assertEquals("pic.jpg", image.fileName);
        assertEquals("/storage/emulated/0/DCIM/pic.jpg", image.absolutePath);
        assertEquals("image/jpeg", image.mimeType);
        assertEquals(40, image.width);
        assertEquals("/storage/emulated/0/.transforms/synthetic/redacted/RUID_5", image.redactedPath);
        assertEquals("/storage/emulated/0/.nde/pic_orig.jpg", image.nonDestructiveEditOriginalPath);
        assertEquals(4000L, image.nonDestructiveEditOriginalSize);
        assertFalse(image.isHdr10);

        // Any other item: HDR and codec from secmedia, and its original found by the stored hash.
        Uri video = Uri.parse("content://media/external/video/media/77");
        MediaProvider.rows.put("77", new Object[]{"77", "clip.mp4", "/storage/emulated/0/DCIM/clip.mp4", "video/mp4", 0, 0});
        ShareFileInfo clip = manager.getFileUriContainer(classified(video, FileManagerReason.VALID_URI_FILE));
        assertEquals("video/mp4", clip.mimeType);
        assertTrue(clip.isHdr10);
        assertEquals("hevc", clip.contentVideoCodec);
        assertNull(clip.redactedPath);
        assertEquals("/storage/emulated/0/.nde/clip_orig.mp4", clip.nonDestructiveEditOriginalPath);
        assertEquals(9000L, clip.nonDestructiveEditOriginalSize);

        // Without the request the original is not looked up.
        ShareFileInfo plain = new FileManager(app, false).getFileUriContainer(classified(video, FileManagerReason.VALID_URI_FILE));
        assertNull(plain.nonDestructiveEditOriginalPath);
    }

    @Test
    public void originalImageIsAskedForWhenMediaLocationMayBeRead() throws Exception {
        shadowOf(app).grantPermissions("android.permission.ACCESS_MEDIA_LOCATION");
        FileManager manager = new FileManager(app, false);
        Uri image = Uri.parse("content://media/external/images/media/8");
        MediaProvider.rows.put("8", new Object[]{"8", "a.jpg", "/storage/emulated/0/DCIM/a.jpg", "image/jpeg", 0, 0});
        ShareFileInfo original = manager.getFileUriContainer(classified(image, FileManagerReason.VALID_URI_FILE));
        assertEquals(MediaStore.setRequireOriginal(image), original.getUri());

        // A redacted item keeps its uri.
        Uri redacted = Uri.parse("content://media/external/images/media/RUID_8");
        MediaProvider.rows.put("RUID_8", new Object[]{"RUID_8", "b.jpg", "/storage/emulated/0/DCIM/b.jpg", "image/jpeg", 0, 0});
        assertEquals(redacted, manager.getFileUriContainer(classified(redacted, FileManagerReason.VALID_URI_FILE)).getUri());
    }

    @Test
    public void contactsAndMemosPassAsTheyAreAndFailuresAreRefused() throws Exception {
        FileManager manager = new FileManager(app, false);
        GenerationInfo vcard = classified(Uri.parse("file:///data/c.vcf"), FileManagerReason.NEED_TO_MAKE_VCARD);
        assertSame(vcard.uri, manager.getFileUriContainer(vcard));
        GenerationInfo memo = classified(Uri.parse("file:///data/m.jpg"), FileManagerReason.NEED_TO_MAKE_MEMO);
        assertSame(memo.uri, manager.getFileUriContainer(memo));
        try {
            manager.getFileUriContainer(classified(Uri.parse("file:///data/x"), FileManagerReason.ERROR));
            fail("ERROR must be refused");
        } catch (ErrorException e) {
            assertEquals(ErrorCode.AS_FAILURE, e.errorCode);
        }
        // A gallery item that cannot be copied (no name to copy it under) fails the same way.
        Uri unnamed = Uri.parse("content://com.sec.android.gallery3d.provider/picasa/item/6");
        MediaProvider.rows.put("6", new Object[]{null, null, null, "image/jpeg", 0, 0});
        try {
            manager.getFileUriContainer(classified(unnamed, FileManagerReason.NEED_TO_COPY));
            fail("an item that cannot be copied must be refused");
        } catch (ErrorException e) {
            assertEquals(ErrorCode.AS_FAILURE, e.errorCode);
        }
    }
}
