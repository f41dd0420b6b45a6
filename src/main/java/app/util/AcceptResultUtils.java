/*
 * Answers whether a receive request was accepted by asking the companion app's accept-result
 * ContentProvider. queryAcceptResult first short-circuits the -1 request id, then calls
 * isAcceptResultSupported, which reads a boolean from the companion package's manifest metadata
 * and keeps it in a static field. Only when that reports support does it query one of two provider
 * URIs and decode the accept_result column through AcceptResultCodec. Every failure, from a
 * missing package to an empty cursor or a thrown exception, ends in AcceptResult.NONE rather than
 * an exception.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;

import codec.AcceptResultCodec;
import app.future.ShareUtils;
import logging.LoggerFactory;
import kotlin.jvm.internal.Intrinsics;

/**
 * PURPOSE:
 * Queries Share Live accept-result provider to determine request acceptance.
 * KEY OPERATIONS:
 * - check ShareLive manifest metadata support for accept-result feature
 * - query ContentProvider for accept_result by requestId or sessionId
 * - map provider result codes to AcceptResult enum values
 */
public abstract class AcceptResultUtils {
    public static final AppLogger log = LoggerFactory.create("ShareLiveAcceptResult", "UTILS");
    /**
     * Caches only a true answer: while it is false, every call to isAcceptResultSupported reads
     * the package metadata again, and once it is true it is never re-checked or reset here.
     */
    public static boolean supportsAcceptResult = false;

    public static final boolean isAcceptResultSupported(Context context) {
        if (!supportsAcceptResult) {
            try {
                ApplicationInfo appInfo = null;
                // A null context yields no PackageManager, so appInfo stays null and support is
                // reported as false.
                PackageManager packageManager = context != null ? context.getPackageManager() : null;
                if (packageManager != null) {
                    AppLogger appLogger = ShareLiveInboundUtils.log;
                    appInfo = packageManager.getApplicationInfo("com.samsung.android.app.sharelive", 128);
                }
                BaseBundle metaData;
                // A package without metadata, or metadata without this key, gives false.
                supportsAcceptResult = (appInfo == null || (metaData = appInfo.metaData) == null) ? false : metaData.getBoolean("com.samsung.android.app.sharelive.supportAcceptResult");
            } catch (PackageManager.NameNotFoundException e) {
                log.logErrorWithThrowable("canQueryAcceptResult", "Getting package info failed!", e);
                supportsAcceptResult = false;
            }
        }
        log.logDebug("canQueryAcceptResult", "is supported: " + supportsAcceptResult);
        return supportsAcceptResult;
    }

    public static AcceptResult queryAcceptResult(Context context, long requestId, long sessionId) {
        AcceptResult acceptResult = AcceptResult.NONE;
        // A request id of -1 counts as accepted without any support check or provider query.
        if (requestId == -1) {
            acceptResult = AcceptResult.ACCEPT;
        } else if (isAcceptResultSupported(context)) {
            // Session id 0 selects the request-level URI and passes the request id as a selection
            // argument. Any other id selects a path URI carrying both ids, e.g. request 42 and
            // session 7 give .../session/42/7.
            if (sessionId == 0) {
                Uri sharePlayUri = ContentUris.withAppendedId(Uri.parse("content://com.samsung.android.sharelive.acceptResult/request_accept"), 1L);
                Intrinsics.checkNotNullExpressionValue(sharePlayUri, "withAppendedId(...)");
                log.logDebug("queryAcceptResult", "uri=" + MaskUtils.maskUri(sharePlayUri));
                String[] selectionArgs = {String.valueOf(requestId)};
                if (context != null) {
                    try {
                        ContentResolver contentResolver = context.getContentResolver();
                        if (contentResolver != null) {
                            Cursor cursor = contentResolver.query(sharePlayUri, new String[]{"accept_result"}, null, selectionArgs, null);
                            if (cursor != null) {
                                Throwable failure = null;
                                try {
                                    if (cursor.moveToFirst()) {
                                        // Only the first row is read, and a missing accept_result
                                        // column throws, is caught below and leaves NONE.
                                        acceptResult = AcceptResultCodec.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("accept_result")));
                                    } else {
                                        log.logError("queryAcceptResult", "acceptResult not found");
                                    }
                                } catch (Throwable e) {
                                    failure = e;
                                    throw e;
                                } finally {
                                    // Runs on every path, including the rethrow above, and is
                                    // given the failure that caused it.
                                    ShareUtils.closeAndSuppress(cursor, failure);
                                }
                            }
                        }
                    } catch (Exception e) {
                        log.logErrorWithThrowable("queryAcceptResult", "Getting accept result failed!", e);
                    }
                }
            } else {
                Uri sharelivePath = Uri.parse("content://com.samsung.android.sharelive.acceptResult/session/" + requestId + "/" + sessionId);
                log.logDebug("queryAcceptResult", "uri=" + MaskUtils.maskUri(sharelivePath));
                try {
                    Cursor cursor2 = null;
                    if (context != null) {
                        ContentResolver contentResolver2 = context.getContentResolver();
                        if (contentResolver2 != null) {
                            cursor2 = contentResolver2.query(sharelivePath, new String[]{"accept_result"}, null, null, null);
                        }
                    }
                    Throwable failure = null;
                    try {
                        // A null cursor, whether it comes from a null context, a null resolver or
                        // the provider, is handled the same as an empty result.
                        if (cursor2 != null && cursor2.moveToFirst()) {
                            acceptResult = AcceptResultCodec.fromCode(cursor2.getInt(cursor2.getColumnIndexOrThrow("accept_result")));
                        } else {
                            log.logError("queryAcceptResult", "acceptResult not found");
                        }
                    } catch (Throwable e) {
                        failure = e;
                        throw e;
                    } finally {
                        ShareUtils.closeAndSuppress(cursor2, failure);
                    }
                } catch (Exception e2) {
                    log.logErrorWithThrowable("queryAcceptResult", "Getting accept result failed", e2);
                }
            }
        }
        // Reached on every path, so the final value is logged whether it came from the provider or
        // from a default.
        log.logInfo("queryAcceptResult", "acceptResult : " + acceptResult);
        return acceptResult;
    }
}
