/*
 * Finds the content URI that MediaStore holds for a file on disk, and tells whether an audio path
 * is indexed. getContentUriByMimeType picks its collection from the MIME type: non-image files are
 * looked up in Downloads by path, and image files in Images, where a missing row is inserted if
 * the file exists. isAudioInMediaStore decodes a URL-style path and checks the external and then
 * the internal audio collection. Every cursor is handed to ShareUtils.closeAndSuppress on every
 * exit.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.future.ShareUtils;
import logging.LoggerFactory;
import app.text.StringMatcher;
import app.text.StringUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * PURPOSE:
 * Resolves content URIs and MediaStore URIs from file paths for content provider access.
 * KEY OPERATIONS:
 * - query MediaStore to find content URI for file path
 * - check if audio file exists in MediaStore on given content resolver
 */
public abstract class MediaUriUtils {
    public static final AppLogger log = LoggerFactory.create("UriUtils", "UTILS");

    /**
     * isAudioInMediaStore searches these in this order, and the first hit ends the search.
     */
    public static final Uri[] mediaStoreUris = {MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.INTERNAL_CONTENT_URI};

    public static final Uri getContentUriByMimeType(Context context, File file, String mimeType) {
        Intrinsics.checkNotNullParameter(file, "file");
        log.logInfoVerbose("getContentUriByMimeType", "mimeType : " + mimeType);
        // Any MIME type without the text image, and a null type, takes the Downloads path. For
        // example, image/png goes to the Images branch and application/pdf to Downloads.
        if (mimeType == null || !StringUtils.contains(mimeType, "image")) {
            ContentResolver resolver = context.getContentResolver();
            Uri pathuri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(pathuri, "EXTERNAL_CONTENT_URI");
            // Matches on file.getPath(), which is not absolute for a relative File, whereas the
            // Images branch uses the absolute path. Errors from this query are not caught and
            // reach the caller.
            Cursor cursor = resolver.query(pathuri, null, "_data = ?", new String[]{file.getPath()}, null);
            Uri uri = null;
            Throwable th = null;
            try {
                // Only the first matching row is used, and no match gives null.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    uri = ContentUris.withAppendedId(pathuri, cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    Intrinsics.checkNotNullExpressionValue(uri, "withAppendedId(...)");
                    log.logInfoVerbose("getContentUriFromFilePath", "uri : " + MaskUtils.maskUri(uri));
                }
            } catch (Throwable th2) {
                th = th2;
                throw th2;
            } finally {
                ShareUtils.closeAndSuppress(cursor, th);
            }
            return uri;
        }
        String filePath = file.getAbsolutePath();
        Uri imageUri = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor2 = contentResolver.query(uri2, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
            Throwable th3 = null;
            try {
                if (cursor2 != null && cursor2.moveToFirst()) {
                    int id = cursor2.getInt(cursor2.getColumnIndexOrThrow("_id"));
                    // The URI is built from a fixed external images base plus the row id, not from
                    // uri2.
                    imageUri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put("_data", filePath);
                    imageUri = context.getContentResolver().insert(uri2, values);
                }
            } catch (Throwable th4) {
                th3 = th4;
                throw th4;
            } finally {
                ShareUtils.closeAndSuppress(cursor2, th3);
            }
        } catch (Exception e) {
            // Failures in this branch, including an insert that throws, are logged and give null.
            log.logErrorWithThrowable("getImageContentUri", "failed to get URI!", e);
        }
        return imageUri;
    }

    public static final boolean isAudioInMediaStore(String pathName, ContentResolver contentResolver) {
        try {
            // A literal plus is escaped to %2B first, because URLDecoder turns + into a space. For
            // example, a+b%20c.mp3 decodes to a+b c.mp3. A decoding failure keeps the path as
            // given, and pathName must not be null.
            String pathName2 = URLDecoder.decode(pathName.replace("+", "%2B"), "UTF-8");
            pathName = pathName2;
        } catch (IllegalArgumentException e) {
            log.logErrorWithThrowable("isAudioInMediaStore", "illegal argument!", e);
        } catch (UnsupportedEncodingException e2) {
            log.logErrorWithThrowable("isAudioInMediaStore", "unsupported encoding!", e2);
        }
        String fixFilePath = pathName != null ? StringMatcher.replace(pathName, "file://", "") : null;
        String[] arguments = {fixFilePath};
        for (Uri uri : mediaStoreUris) {
            Cursor cursor = contentResolver.query(uri, null, "_data = ?", arguments, null);
            if (cursor != null) {
                int count;
                try {
                    count = cursor.getCount();
                } catch (Throwable th) {
                    ShareUtils.closeAndSuppress(cursor, th);
                    throw th;
                }
                // Any row at all counts as present, and the cursor is released before returning
                // true.
                if (count > 0) {
                    ShareUtils.closeAndSuppress(cursor, null);
                    return true;
                }
            } else {
                log.logWarning("isAudioInMediaStore", "Cursor is null");
            }
            ShareUtils.closeAndSuppress(cursor, null);
        }
        return false;
    }
}
