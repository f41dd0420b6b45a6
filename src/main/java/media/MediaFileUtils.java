package media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.connection.FileInfo;
import app.util.AppLogger;
import app.util.MaskUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

import logging.LoggerFactory;

/**
 * Reads what the sender needs to know about one shared uri: for a content uri the row the
 * provider gives for it (media id, display name, file path, MIME type, size of the picture or
 * video, orientation, frame rate, last change), for a file uri the file itself. Values the
 * source does not have stay null or 0.
 */
public final class MediaFileUtils {
    public static final AppLogger LOG = LoggerFactory.create("MediaFileUtils", "UTILS");

    private MediaFileUtils() {
    }

    public static FileInfo getFileInfo(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            String path = uri.getPath();
            File file = new File(path == null ? "" : path);
            long modified = file.lastModified() / 1000L;
            return new FileInfo(null, file.getName(), path, mimeTypeOf(file.getName()), 0, 0, 0, 0, modified);
        }
        String id = null;
        String name = null;
        String path = null;
        String mimeType = null;
        int width = 0;
        int height = 0;
        int orientation = 0;
        int frameRate = 0;
        long lastModified = 0L;
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                id = stringOf(cursor, "_id");
                name = stringOf(cursor, "_display_name");
                path = stringOf(cursor, "_data");
                mimeType = stringOf(cursor, "mime_type");
                width = intOf(cursor, "width");
                height = intOf(cursor, "height");
                orientation = intOf(cursor, "orientation");
                frameRate = intOf(cursor, "capture_framerate");
                lastModified = longOf(cursor, "date_modified");
            }
        } catch (Exception e) {
            LOG.logErrorWithThrowable("getFileInfo", "query failed for " + MaskUtils.maskUri(uri), e);
        }
        if (name == null || name.isEmpty()) {
            name = path != null ? new File(path).getName() : uri.getLastPathSegment();
        }
        if (mimeType == null) {
            try {
                mimeType = resolver.getType(uri);
            } catch (Exception e) {
                LOG.logErrorWithThrowable("getFileInfo", "no type for " + MaskUtils.maskUri(uri), e);
            }
            if (mimeType == null && name != null) {
                mimeType = mimeTypeOf(name);
            }
        }
        FileInfo info = new FileInfo(id, name, path, mimeType, width, height, orientation, frameRate, lastModified);
        LOG.logDebug("getFileInfo", MaskUtils.maskUri(uri) + " : " + info);
        return info;
    }

    /**
     * The MIME type that the extension of the name stands for, or null.
     */
    public static String mimeTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0 && dot < name.length() - 1) {
            String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        return type;
    }

    private static String stringOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static int intOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        try {
            return cursor.getInt(index);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long longOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return 0L;
        }
        try {
            return cursor.getLong(index);
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
