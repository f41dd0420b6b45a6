package shadows;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The media scanner as a device runs it: each path given to scanFile is reported back to the
 * callback from one background thread, with a content URI of the media store. (Robolectric's own
 * shadow only records the paths and never calls back.) Use with
 * @Config(shadows = ShadowMediaScanner.class).
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    private static final AtomicLong nextId = new AtomicLong(1000);
    private static final List<String> scanned = new ArrayList<>();
    /** The platform scans on one background thread, so the callbacks come one after another. */
    private static final ExecutorService SCANNER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "MediaScanner");
        thread.setDaemon(true);
        return thread;
    });

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), nextId.getAndIncrement());
            synchronized (scanned) {
                scanned.add(path);
            }
            if (callback != null) {
                SCANNER.execute(() -> callback.onScanCompleted(path, uri));
            }
        }
    }

    /** Forgets the scanned paths; the list is static, so a test calls this before it starts. */
    public static void reset() {
        synchronized (scanned) {
            scanned.clear();
        }
    }

    /** The paths scanned so far, in order. */
    public static List<String> scannedPaths() {
        synchronized (scanned) {
            return new ArrayList<>(scanned);
        }
    }
}
