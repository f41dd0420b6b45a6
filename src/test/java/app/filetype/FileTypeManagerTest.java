package app.filetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import loader.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import result.ImageResult;

import testutil.QueryOnlyProvider;

/**
 * The file-type table: extensions to MIME types (with the 3GP audio case decided by the media
 * store) and to the drawable icons that ThumbnailLoader shows for files that are not pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTypeManagerTest {

    /** The media store's audio table: lists one file. */
    public static class AudioProvider extends QueryOnlyProvider {
        static String listedPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            if (uri.getPath().contains("/audio/") && args != null && args[0].equals(listedPath)) {
                cursor.addRow(new Object[]{1, listedPath});
            }
            return cursor;
        }
    }

    @Test
    public void extensionsGiveMimeTypes() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("MP3", FileTypeManager.getExtension("/x/a.b.mp3"));
        assertNull(FileTypeManager.getExtension("name"));
        assertEquals("", FileTypeManager.getExtension("name."));

        assertEquals("image/jpeg", FileTypeManager.getMimeType(app, "/DCIM/Photo.JpG"));
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                FileTypeManager.getMimeType(app, "/Documents/cv.docx"));
        assertEquals("text/x-vcard", FileTypeManager.getMimeType(app, "contacts.vcf"));
        assertEquals("text/html", FileTypeManager.getMimeType(app, "Text_20240101_101010.html"));
        assertEquals("application/octet-stream", FileTypeManager.getMimeType(app, "/x/data.xyz"));
        assertEquals("application/octet-stream", FileTypeManager.getMimeType(app, "README"));
        assertEquals("application/octet-stream", FileTypeManager.getMimeType(app, null));
    }

    @Test
    public void threeGpIsAudioOnlyWhenTheMediaStoreListsItAsAudio() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(AudioProvider.class).create(media);
        AudioProvider.listedPath = "/storage/emulated/0/Sounds/voice.3gp";

        assertEquals("audio/3gpp", FileTypeManager.getMimeType(app, "/storage/emulated/0/Sounds/voice.3gp"));
        assertEquals("audio/3gpp", FileTypeManager.getMimeType(app, "file:///storage/emulated/0/Sounds/voice.3gp"));
        assertEquals("video/3gpp", FileTypeManager.getMimeType(app, "/storage/emulated/0/DCIM/clip.3gp"));
    }

    @Test
    public void everyTypeHasAnIconAndDocumentsShowIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (MediaFileType type : FileTypeManager.fileTypeMap.values()) {
            assertNotNull(type.description, app.getDrawable(type.icon));
        }
        assertNotNull(app.getDrawable(FileTypeManager.defaultIcon));

        // Local files of a known type are loaded by the file loader; a document shows its icon.
        ThumbnailLoader files = new ThumbnailLoader(app, 0);
        File pdf = new File(app.getCacheDir(), "report.pdf");
        pdf.createNewFile();
        ImageRequest request = new ImageRequest(Uri.fromFile(pdf));
        assertTrue(files.canHandle(request));
        assertFalse(files.canHandle(new ImageRequest(Uri.fromFile(new File(app.getCacheDir(), "data.xyz")))));
        assertFalse(new ThumbnailLoader(app, 1).canHandle(request));
        ImageResult result = files.load(request, 0);
        assertNotNull(result.bitmap);
        assertEquals(FileTypeManager.fileTypeMap.get("PDF").icon, org.robolectric.Shadows.shadowOf(result.bitmap).getCreatedFromResId());
    }
}
