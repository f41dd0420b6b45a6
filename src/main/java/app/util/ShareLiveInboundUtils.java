package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.future.ShareUtils;
import logging.LoggerFactory;
import kotlin.jvm.internal.Intrinsics;

/**
 * PURPOSE:
 * Detects whether the ShareLive device ID inbound ContentProvider is available.
 * KEY OPERATIONS:
 * - check if ShareLive accept-result is supported
 * - query provider URI to determine device ID support
 */
public abstract class ShareLiveInboundUtils {
    public static final AppLogger log = LoggerFactory.create("ShareLiveUtils", "UTILS");

    public static final boolean isShareLiveInboundSupported(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean supported = false;
        if (!AcceptResultUtils.isAcceptResultSupported(context)) {
            return false;
        }
        Uri sharePlayUri = ContentUris.withAppendedId(Uri.parse("content://com.samsung.android.sharelive.acceptResult/request_accept/deviceId"), 2L);
        Intrinsics.checkNotNullExpressionValue(sharePlayUri, "withAppendedId(...)");
        try {
            Cursor cursor = context.getContentResolver().query(sharePlayUri, new String[]{"accept_result"}, null, null, null);
            if (cursor != null) {
                Throwable th = null;
                try {
                    if (cursor.getCount() > 0) {
                        supported = true;
                    }
                } catch (Throwable e) {
                    th = e;
                    throw e;
                } finally {
                    ShareUtils.closeAndSuppress(cursor, th);
                }
            }
        } catch (Exception e) {
            log.logErrorWithThrowable("isShareLiveInboundSupported", "Content resolver query failed!", e);
        }
        log.logInfoVerbose("isShareLiveInboundSupported", "isSupported=" + supported);
        return supported;
    }
}
