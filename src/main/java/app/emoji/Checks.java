package app.emoji;

import sa.zalrefen.AccessTokenInfo;

import builders.GrowableList;

import collections.ArrayConversionsKt;
import collections.ListConverter;

import masking.DataMasker;

import app.connection.FileInfo;
import app.connection.FileManager;

import format.StringFormat;

import R.ConnectionHandler;

import app.reflect2.Intrinsics;

import provider.FontProviderInfo;

import ranges.NumberRange;

import schema.ForeignKeyEntry;
import schema.IndexInfo;

import app.future.ShareUtils;

import sqlite.SqlDatabase;

import strings.StringMatcher;
import strings.StringUtils;

import text.StringBuilders;

import app.util.AppLogger;
import app.util.MaskUtils;
import app.util.Md5Util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Rect;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;

import androidx.core.widget.NestedScrollView;
import androidx.emoji2.text.n_2;
import androidx.emoji2.text.o_2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class Checks {
    public static Context appContext;
    public static Boolean isFeatureSupported;
    /**
     * Filled on the first isWatchOrCnGoogle call; null means the feature has not been queried yet.
     */
    public static Boolean isWatchDevice = null;
    /**
     * Filled on the first isWatchOrCnGoogle call; later calls reuse it, so the context passed on
     * later calls is never queried for this feature.
     */
    public static Boolean hasCnGoogle = null;
    public static Boolean isFeatureEnabled;
    public static Boolean isFeatureAvailable;

    public Checks(DataMasker component) {
        new Rect();
    }

    public Checks() {}

    /**
     * Returns true only when the device reports the "cn.google" system feature and runs API 30 or
     * later. The watch feature is also looked up and cached, but it does not change the result.
     */
    public static boolean isWatchOrCnGoogle(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (isWatchDevice == null) {
            isWatchDevice = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);
        }

        isWatchDevice.booleanValue();

        if (hasCnGoogle == null) {
            hasCnGoogle = context.getPackageManager().hasSystemFeature("cn.google");
        }

        // hasCnGoogle is non-null here because the branch above fills it on the first call.
        return hasCnGoogle && (Build.VERSION.SDK_INT >= 30);
    }

    public abstract List checkCertChain(String host, List certChain) throws SSLPeerUnverifiedException;

    /**
     * Accepts radices 2 through 36 inclusive, the Character.MIN_RADIX to MAX_RADIX span. For
     * example, 1 or 37 throws with a message naming that range.
     */
    public static void validateRadix(int radix) {
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new NumberRange(2, 36, 1));
        }
    }

    /**
     * Identical chars match at once. With ignoreCase, the uppercase forms are compared and then
     * the lowercase of those uppercase forms, so 'a' and 'A' match, as do chars whose uppercase
     * forms differ but fold to one lowercase. Without ignoreCase, only identical chars are equal.
     */
    public static final boolean charsEqualIgnoreCase(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (ignoreCase) {
            char upperCase = Character.toUpperCase(first);
            char upperCase2 = Character.toUpperCase(second);
            // Fails only when both the uppercase forms and their re-lowered forms differ.
            if (upperCase != upperCase2 && Character.toLowerCase(upperCase) != Character.toLowerCase(upperCase2)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks a slice whose end may equal size. The bounds check runs before the order check: 5, 3
     * with size 2 throws IndexOutOfBoundsException, while 3, 2 with size 4 throws
     * IllegalArgumentException. An empty slice such as 2, 2 passes.
     */
    public static void checkRangeBounds(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException(StringBuilders.of("fromIndex: ", fromIndex, ", toIndex: ", toIndex, ", size: ").append(size)
                    .toString());
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException(StringFormat.concatInts(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
        }
    }

    /**
     * Reads the Uri's first resolver row and takes whichever known columns exist; missing columns
     * leave their defaults of null strings and zero numbers. An Exception while querying or
     * reading is logged, not thrown, and the values gathered up to that point are still returned
     * in the FileInfo.
     */
    public static FileInfo getFileInfoFromUri(Context context, Uri uri) {
        String path = null;
        String id = null;
        String mimeType = null;
        String fileName = "";
        int frameRate = 0;
        int width = 0;
        int orientation = 0;
        int height = 0;
        long lastModified = 0L;

        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                // With no row to read, the name falls back to the last segment of the Uri path.
                if (cursor == null || !cursor.moveToFirst()) {
                    FileManager.logger.logError("getFileInfoFromUri", "cursor is null!");
                    fileName = uri.getLastPathSegment();
                } else {
                    int displayNameIndex = cursor.getColumnIndex("_display_name");
                    int idIndex = cursor.getColumnIndex("_id");
                    int mimeTypeIndex = cursor.getColumnIndex("mime_type");
                    int widthIndex = cursor.getColumnIndex("width");
                    int heightIndex = cursor.getColumnIndex("height");
                    int orientationIndex = cursor.getColumnIndex("orientation");
                    int frameRateIndex = cursor.getColumnIndex("capture_framerate");
                    int dataIndex = cursor.getColumnIndex("_data");
                    int dateModifiedIndex = cursor.getColumnIndex("date_modified");
                    fileName = cursor.getString(displayNameIndex);
                    if (idIndex != -1) {
                        id = cursor.getString(idIndex);
                    }
                    if (mimeTypeIndex != -1) {
                        mimeType = cursor.getString(mimeTypeIndex);
                    }
                    if (dataIndex != -1) {
                        path = cursor.getString(dataIndex);
                    }
                    if (dateModifiedIndex != -1) {
                        // The column holds seconds, and scaling by 1000 gives milliseconds, so 42
                        // becomes 42000.
                        lastModified = 1000 * cursor.getLong(dateModifiedIndex);
                    }
                    // Both dimensions must be present to be read, so a row with only a width keeps
                    // 0 for both.
                    if (widthIndex != -1 && heightIndex != -1) {
                        width = cursor.getInt(widthIndex);
                        height = cursor.getInt(heightIndex);
                    }
                    if (mimeType != null) {
                        Locale locale = Locale.getDefault();
                        Intrinsics.d(locale, "getDefault(...)");
                        String lowerCase = mimeType.toLowerCase(locale);
                        Intrinsics.d(lowerCase, "toLowerCase(...)");
                        // Classification is a substring test on the lowercased MIME type, so
                        // "video/mp4" counts as a video and "image/jpeg" as an image.
                        boolean isVideo = StringUtils.contains(lowerCase, "video");
                        Locale locale2 = Locale.getDefault();
                        Intrinsics.d(locale2, "getDefault(...)");
                        String lowerCase2 = mimeType.toLowerCase(locale2);
                        Intrinsics.d(lowerCase2, "toLowerCase(...)");
                        boolean isImage = StringUtils.contains(lowerCase2, "image");
                        // Orientation is read only for images and videos; other types keep 0.
                        if ((isVideo || isImage) && orientationIndex != -1) {
                            orientation = cursor.getInt(orientationIndex);
                        }
                        if (isVideo) {
                            if (frameRateIndex != -1) {
                                // A fractional capture rate is truncated, so 29.97 becomes 29.
                                frameRate = (int) cursor.getFloat(frameRateIndex);
                            }
                            // Fill in missing frame rate or resolution from the first video track
                            if (path != null && (frameRate <= 0 || width <= 0 || height <= 0)) {
                                // Opens the file at the _data path directly; a failure here goes
                                // to the outer catch and is logged.
                                MediaExtractor mediaExtractor = new MediaExtractor();
                                mediaExtractor.setDataSource(path);
                                int trackCount = mediaExtractor.getTrackCount();
                                // Only the first track whose MIME starts with "video" is used.
                                // Earlier non-video tracks are skipped, and the loop stops after
                                // that track.
                                for (int track = 0; track < trackCount; track++) {
                                    MediaFormat trackFormat = mediaExtractor.getTrackFormat(track);
                                    Intrinsics.d(trackFormat, "getTrackFormat(...)");
                                    String trackMime = trackFormat.getString("mime");
                                    Intrinsics.b(trackMime);
                                    if (StringMatcher.startsWith(trackMime, "video")) {
                                        if (frameRate <= 0) {
                                            // A negative frame-rate value is clamped to 0.
                                            frameRate = (int) Math.max(trackFormat.getInteger("frame-rate"), 0.0d);
                                        }
                                        // Width and height are replaced together, even when only
                                        // one is missing, so both come from the same track.
                                        if (width <= 0 || height <= 0) {
                                            width = trackFormat.getInteger("width");
                                            height = trackFormat.getInteger("height");
                                        }
                                        break;
                                    }
                                }
                                mediaExtractor.release();
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // Closes the cursor while keeping the original failure, then rethrows so the outer
                // catch can log it.
                ShareUtils.closeAndSuppress(cursor, th);
                throw th;
            }
            // On the normal path the cursor is closed with no pending failure.
            ShareUtils.closeAndSuppress(cursor, null);
        } catch (Exception e) {
            FileManager.logger.logErrorWithThrowable("getFileInfoFromUri", "Exception", e);
        }

        // Content shared by Google Messages has no display name; build one from the MIME type
        if (fileName == null || fileName.length() == 0) {
            // Only Uris whose authority contains the proxy provider name get a built name; other
            // nameless Uris keep their empty or null name.
            String authority = uri.getAuthority();
            if (authority != null
                    && StringUtils.contains(authority, "com.google.android.apps.messaging.shared.datamodel.ProxyProvider")) {
                FileManager.logger.logInfo("getFileInfoFromUri", "Google Messages apk content shared");
                String type = context.getContentResolver().getType(uri);
                if (type == null) {
                    // Without a MIME type no extension can be chosen, so the name stays empty.
                    fileName = "";
                } else {
                    Date time = Calendar.getInstance().getTime();
                    Locale locale = Locale.getDefault();
                    Intrinsics.d(locale, "getDefault(...)");
                    // The pattern gives year-month-day-hours-minutes-seconds and a
                    // fractional-second field. The final name is MessagesApk-, then the timestamp,
                    // a dot, and the extension mapped from the resolver's MIME type.
                    String timestamp = new SimpleDateFormat("yyyy-MM-dd'-'HH-mm-ss'-'S", locale).format(time);
                    Intrinsics.d(timestamp, "format(...)");
                    fileName = StringFormat.concatStrings("MessagesApk-", timestamp, ".",
                            MimeTypeMap.getSingleton().getExtensionFromMimeType(type));
                }
            }
        }
        // Only the file name is masked before logging; the other fields are logged as they are.
        FileManager.logger.logInfo("getFileInfoFromUri",
                "fileName : " + MaskUtils.mask(fileName) + ", id : " + id + ", mimeType : " + mimeType + ", resWidth : " + width
                + ", resHeight : " + height + ", orientation : " + orientation + ", frameRate : " + frameRate + ", lastModified : " + lastModified);
        return new FileInfo(id, fileName, path, mimeType, width, height, orientation, frameRate, lastModified);
    }

    public abstract Object handleIntent(Intent intent, int code);

    /**
     * Reads foreign-key rows of the form id, seq, from, to from the cursor's current position
     * onward and leaves the cursor open, so the caller still owns it. With more than one entry the
     * result is sorted by the entries' Comparable order, so row order does not matter. Zero or one
     * entry is converted to a list unsorted.
     */
    public static final List readForeignKeyColumns(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("id");
        int columnIndex2 = cursor.getColumnIndex("seq");
        int columnIndex3 = cursor.getColumnIndex("from");
        int columnIndex4 = cursor.getColumnIndex("to");
        GrowableList entries = new GrowableList(10);
        // moveToNext advances from the current position, so a fresh cursor positioned before its
        // first row yields every row.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(columnIndex);
            int seq = cursor.getInt(columnIndex2);
            String from = cursor.getString(columnIndex3);
            Intrinsics.d(from, "cursor.getString(fromColumnIndex)");
            String to = cursor.getString(columnIndex4);
            Intrinsics.d(to, "cursor.getString(toColumnIndex)");
            entries.add(new ForeignKeyEntry(id, seq, from, to));
        }
        GrowableList completed = ShareUtils.markCompleted(entries);
        Intrinsics.e(completed, "<this>");
        if (completed.getSize() > 1) {
            Object[] array = completed.toArray(new Comparable[0]);
            if (array.length > 1) {
                Arrays.sort(array);
            }
            return ArrayConversionsKt.asList(array);
        }
        return ListConverter.toList(completed);
    }

    public static final IndexInfo readIndex(SqlDatabase database, String indexName, boolean unique) {
        // Backticks let index names with spaces or keywords parse.
        Cursor cursor = database.query("PRAGMA index_xinfo(`" + indexName + "`)");
        IndexInfo indexInfo = null;
        try {
            int columnIndex = cursor.getColumnIndex("seqno");
            int columnIndex2 = cursor.getColumnIndex("cid");
            int columnIndex3 = cursor.getColumnIndex("name");
            int columnIndex4 = cursor.getColumnIndex("desc");
            if (columnIndex != -1 && columnIndex2 != -1 && columnIndex3 != -1 && columnIndex4 != -1) {
                TreeMap treeMap = new TreeMap();
                TreeMap treeMap2 = new TreeMap();
                while (cursor.moveToNext()) {
                    if (cursor.getInt(columnIndex2) >= 0) {
                        int seqno = cursor.getInt(columnIndex);
                        String columnName = cursor.getString(columnIndex3);
                        // desc is nonzero for descending key columns, so any positive value maps
                        // to "DESC".
                        String order = cursor.getInt(columnIndex4) > 0 ? "DESC" : "ASC";
                        Integer key = Integer.valueOf(seqno);
                        Intrinsics.d(columnName, "columnName");
                        treeMap.put(key, columnName);
                        treeMap2.put(Integer.valueOf(seqno), order);
                    }
                }
                Collection columnValues = treeMap.values();
                Intrinsics.d(columnValues, "columnsMap.values");
                List columns = ListConverter.toList(columnValues);
                Collection orderValues = treeMap2.values();
                Intrinsics.d(orderValues, "ordersMap.values");
                List orders = ListConverter.toList(orderValues);
                indexInfo = new IndexInfo(indexName, unique, columns, orders);
            }
        } catch (Throwable th) {
            ShareUtils.closeAndSuppress(cursor, th);
            throw th;
        }
        ShareUtils.closeAndSuppress(cursor, null);
        return indexInfo;
    }

    public static void setFrameContentVelocity(NestedScrollView view, float velocity) {
        // Looked up reflectively since the platform method may be missing
        Class[] parameterTypes = {float.class};
        // When the lookup yields null, the call is skipped without an error.
        Method method = ShareUtils.findMethod(View.class, "setFrameContentVelocity", parameterTypes);
        if (method != null) {
            ShareUtils.invokeMethod(view, method, velocity);
        }
    }

    /**
     * Creates the extras Bundle if it is absent, then stores the text and selection under
     * EditorInfoCompat's keys. The text is copied into a SpannableStringBuilder, so later edits to
     * the caller's text do not change what is stored. Null text stores null under the key.
     */
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence text, int selectionHead, int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder builder = text != null ? new SpannableStringBuilder(text) : null;
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    /**
     * Picks the first provider answering the LOAD_EMOJI_FONT action whose application has the
     * system flag. It then gathers that package's signing certificates and builds the config from
     * them. Returns null when no such provider exists or when its package cannot be found; the
     * second case is also reported via Log.wtf.
     */
    public static o_2 createDefaultEmojiConfig(Context context) {
        PackageManager packageManager = context.getPackageManager();
        DataMasker.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        ProviderInfo providerInfo = null;
        Iterator<ResolveInfo> iterator = packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).iterator();
        while (iterator.hasNext()) {
            ProviderInfo candidate = iterator.next().providerInfo;
            if (candidate != null) {
                ApplicationInfo applicationInfo = candidate.applicationInfo;
                // Only system providers are accepted
                if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
                    providerInfo = candidate;
                    break;
                }
            }
        }
        FontProviderInfo fontProviderInfo = null;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                // Flag 64 is GET_SIGNATURES. The signatures become byte arrays and are passed as
                // one certificate set through the singleton list.
                Signature[] signatures = packageManager.getPackageInfo(packageName, 64).signatures;
                ArrayList arrayList = new ArrayList();
                for (Signature signature : signatures) {
                    arrayList.add(signature.toByteArray());
                }
                fontProviderInfo = new FontProviderInfo(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(arrayList));
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }
        if (fontProviderInfo != null) {
            return new o_2(new n_2(context, fontProviderInfo));
        }
        return null;
    }

    /**
     * Orientation 0 and 1 both return a ConnectionHandler built on component; any other value
     * throws IllegalArgumentException.
     */
    public static Checks forOrientation(DataMasker component, int orientation) {
        if (orientation == 0) {
            return new ConnectionHandler(component);
        }
        if (orientation == 1) {
            return new ConnectionHandler(component);
        }
        throw new IllegalArgumentException("invalid orientation");
    }

    public static SharedPreferences getSaInfoPrefs(Context context) {
        // Mode 0 is MODE_PRIVATE. Each getter below calls this method again instead of keeping the
        // instance.
        SharedPreferences sharedPreferences = context.getSharedPreferences("sa_info_shared_pref", 0);
        Intrinsics.d(sharedPreferences, "getSharedPreferences(...)");
        return sharedPreferences;
    }

    /**
     * Missing preferences yield "" for strings and 0 for times. The login id is stored as its
     * Md5Util.md5 hash (SaCallbackStub) and returned as stored.
     */
    public static AccessTokenInfo getSaAuthInfo(Context context) {
        Intrinsics.e(context, "context");
        String accessToken = getSaInfoPrefs(context).getString("sa_access_token", "");
        Intrinsics.b(accessToken);
        String authServerUrl = getSaInfoPrefs(context).getString("auth_server_url", "");
        Intrinsics.b(authServerUrl);
        long issuedTime = getSaInfoPrefs(context).getLong("sa_issued_time", 0L);
        // The key must match the writer's spelling, sa_expried_time, or the value reads as 0.
        long expiredTime = getSaInfoPrefs(context).getLong("sa_expried_time", 0L);
        AppLogger logger = Md5Util.logger;
        String loginId = getSaInfoPrefs(context).getString("login_id", "");
        Intrinsics.b(loginId);
        return new AccessTokenInfo(accessToken, authServerUrl, issuedTime, expiredTime, loginId);
    }
}
