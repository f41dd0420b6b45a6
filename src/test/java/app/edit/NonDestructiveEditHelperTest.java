package app.edit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import testutil.QueryOnlyProvider;

/**
 * A received unedited original is recorded in content://secmedia/nondestruction under the hash the
 * sender's lookup (FileManager.checkForNDEOriginal) finds it by: the SHA-256 of its path in hex,
 * "/", its size.
 */
@RunWith(RobolectricTestRunner.class)
public class NonDestructiveEditHelperTest {

    /** Keeps the last row inserted. */
    public static class SecMediaProvider extends QueryOnlyProvider {
        static Uri insertedInto;
        static ContentValues inserted;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            insertedInto = uri;
            inserted = values;
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }
    }

    @Test
    public void originalIsRecordedUnderPathDigestAndSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "secmedia";
        Robolectric.buildContentProvider(SecMediaProvider.class).create(info);
        File original = new File(app.getFilesDir(), "beach_orig.jpg");
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write(new byte[321]);
        }

        NonDestructiveEditHelper.insertEditRecord(app, original);

        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(original.getAbsolutePath().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(Uri.parse("content://secmedia/nondestruction"), SecMediaProvider.insertedInto);
        assertEquals(hex + "/321", SecMediaProvider.inserted.getAsString("hash"));
        assertEquals(original.getAbsolutePath(), SecMediaProvider.inserted.getAsString("path"));
        assertEquals(321L, (long) SecMediaProvider.inserted.getAsLong("_size"));
    }
}
