package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import app.fileshare2.ShareFileInfo;

import logging.LoggerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import testutil.QueryOnlyProvider;

/**
 * How each shared uri is classified and, where needed, made into a file (UriFileGenerator, the
 * step UriListGenerator runs over every uri of a share): text to HTML, contacts to one vCard
 * file, provider uris by authority and type, and the files that fail or are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class UriFileGeneratorTest {
    static final String HEAD = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\"/></head><body>";

    /** A provider that answers a display name, a type and some content, for the authorities it is put under. */
    public static class NamedProvider extends QueryOnlyProvider {
        static String type;
        static File content;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"contacts.vcf"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return type;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(content, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    Application app;
    AtomicBoolean failed;
    AtomicBoolean skipped;
    AtomicLong totalSize;
    AtomicInteger count;
    GenerationInfo[] infos;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NamedProvider.content = new File(app.getCacheDir(), "content.bin");
        try (FileOutputStream out = new FileOutputStream(NamedProvider.content)) {
            out.write(new byte[55]);
        }
        for (String authority : new String[]{"com.android.contacts", "media", "com.sec.android.gallery3d.provider"}) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            Robolectric.buildContentProvider(NamedProvider.class).create(info);
        }
        NamedProvider.type = "text/x-vcard";
    }

    /** Runs the generator over one uri as slot 0 of a one-file share. */
    GenerationInfo generate(Uri uri) {
        failed = new AtomicBoolean();
        skipped = new AtomicBoolean();
        totalSize = new AtomicLong();
        count = new AtomicInteger();
        infos = new GenerationInfo[1];
        ShareFileInfo item = new ShareFileInfo(uri);
        item.fileIndex = 0;
        new UriFileGenerator(failed, new FileManager(app, false), infos, totalSize, count, skipped).invoke(item);
        return infos[0];
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void textBecomesHtmlWithLinksAndLineBreaks() throws Exception {
        GenerationInfo info = generate(Uri.parse("text://see (https://x.org/p) and\nhttp://y.io, http://y.io or www.z.com"));

        assertEquals(FileManagerReason.URI_GENERATED, info.result.reason);
        File html = new File(info.result.path);
        assertEquals(app.getFilesDir(), html.getParentFile());
        assertTrue(html.getName(), html.getName().matches("Text_\\d{8}_\\d{6}\\.html"));
        // Parentheses around a link stay outside it, "www." links get http://, a repeated link
        // is linked at each place, and line breaks become <br>.
        assertEquals(HEAD + "see (<a href=\"https://x.org/p\">https://x.org/p</a>) and<br>"
                + "<a href=\"http://y.io\">http://y.io</a>, <a href=\"http://y.io\">http://y.io</a> or "
                + "<a href=\"http://www.z.com\">www.z.com</a></body></html>", read(html));
        assertEquals(html.length(), info.uri.fileSize);
        assertEquals(html.length(), totalSize.get());
        assertEquals(1, count.get());
        assertFalse(failed.get());
    }

    @Test
    public void htmlNameTakenGetsTheNextFreeNumber() throws Exception {
        // The name holds the second it is made in: every name of the next seconds is taken twice.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", LoggerFactory.getLocale());
        long now = System.currentTimeMillis();
        for (int s = 0; s < 3; s++) {
            String base = "Text_" + format.format(new Date(now + s * 1000L));
            new File(app.getFilesDir(), base + ".html").createNewFile();
            new File(app.getFilesDir(), base + "_0.html").createNewFile();
        }

        GenerationInfo info = generate(Uri.parse("text://hello"));

        File html = new File(info.result.path);
        assertTrue(html.getName(), html.getName().matches("Text_\\d{8}_\\d{6}_1\\.html"));
        assertEquals(HEAD + "hello</body></html>", read(html));
        assertEquals(0L, new File(app.getFilesDir(), html.getName().replace("_1.html", ".html")).length());
    }

    @Test
    public void contactsBeyondAThousandKeysAreReadInPartsIntoOneVcardFile() throws Exception {
        // 1001 lookup keys: the first request takes 1000 separators, the rest goes in a second one.
        StringBuilder keys = new StringBuilder("k0");
        for (int i = 1; i <= 1000; i++) {
            keys.append("%3Ak").append(i);
        }
        String prefix = "content://com.android.contacts/contacts/as_multi_vcard/";
        Uri uri = Uri.parse(prefix + keys);
        int split = keys.indexOf("k1000");
        Uri first = Uri.parse(prefix + keys.substring(0, split));
        Uri second = Uri.parse(prefix + "k1000");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(first,
                () -> new ByteArrayInputStream("BEGIN:VCARD\nFN:A\nEND:VCARD\n".getBytes(StandardCharsets.UTF_8)));
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(second,
                () -> new ByteArrayInputStream("BEGIN:VCARD\nFN:B\nEND:VCARD\n".getBytes(StandardCharsets.UTF_8)));

        GenerationInfo info = generate(uri);

        assertEquals(FileManagerReason.NEED_TO_MAKE_VCARD, info.result.reason);
        File vcf = new File(info.uri.absolutePath);
        assertEquals(app.getFilesDir(), vcf.getParentFile());
        // The file is written under a temporary name; the name sent is the provider's.
        assertTrue(vcf.getName(), vcf.getName().matches("contacts__temp\\d{4}\\.vcf"));
        assertEquals("contacts.vcf", info.uri.fileName);
        assertEquals(Uri.fromFile(vcf), info.uri.getUri());
        assertEquals("BEGIN:VCARD\nFN:A\nEND:VCARD\nBEGIN:VCARD\nFN:B\nEND:VCARD\n", read(vcf));
        assertEquals(vcf.length(), info.uri.fileSize);
    }

    @Test
    public void providerUrisAreSortedByAuthorityAndType() throws Exception {
        // My Files paths are turned into storage paths and sent from there.
        File storage = Environment.getExternalStorageDirectory();
        File download = new File(storage, "Download");
        download.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(download, "a.txt"))) {
            out.write(new byte[77]);
        }
        GenerationInfo myFiles = generate(Uri.parse("content://com.sec.android.app.myfiles.FileProvider/device_storage/"
                + storage.getName() + "/Download/a.txt"));
        assertEquals(FileManagerReason.URI_GENERATED, myFiles.result.reason);
        assertEquals(new File(download, "a.txt").getPath(), myFiles.result.path);
        assertEquals(77L, myFiles.uri.fileSize);

        // A vCard type from the media store is a plain media file, not contacts to make; its size
        // is what the provider's descriptor says.
        GenerationInfo media = generate(Uri.parse("content://media/external/file/3"));
        assertEquals(FileManagerReason.VALID_URI_FILE, media.result.reason);
        assertEquals(55L, media.uri.fileSize);
        // Gallery items are to be copied.
        NamedProvider.type = "image/jpeg";
        GenerationInfo gallery = generate(Uri.parse("content://com.sec.android.gallery3d.provider/picasa/item/5"));
        assertEquals(FileManagerReason.NEED_TO_COPY, gallery.result.reason);
        assertEquals(55L, gallery.uri.fileSize);
        // A uri of no provider has no size: the share fails.
        assertNull(generate(Uri.parse("content://com.example.gone/7")));
        assertTrue(failed.get());
    }

    @Test
    public void emptyFilesAreSkippedAndUnknownSchemesFail() throws Exception {
        File empty = new File(app.getCacheDir(), "empty.txt");
        empty.createNewFile();
        assertNull(generate(Uri.fromFile(empty)));
        assertTrue(skipped.get());
        assertFalse(failed.get());
        assertEquals(0, count.get());

        assertNull(generate(Uri.parse("http://example.com/a.txt")));
        assertTrue(failed.get());
        assertFalse(skipped.get());
    }
}
