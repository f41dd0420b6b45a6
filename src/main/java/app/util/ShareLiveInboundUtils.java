/*
 * Offers checks and a notification aimed at the companion app: whether its device-id provider
 * answers, whether a share must use the WLAN, and a broadcast that a share it accepted started
 * receiving. isShareLiveInboundSupported depends on AcceptResultUtils.isAcceptResultSupported and
 * queries the provider only after that reports support.
 */
package app.util;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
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
        // Without accept-result support the provider is not queried at all.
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
                    // Any row means supported, and the row's values are not read.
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
            // Query failures are logged and reported as unsupported, like a null or empty cursor.
            log.logErrorWithThrowable("isShareLiveInboundSupported", "Content resolver query failed!", e);
        }
        log.logInfoVerbose("isShareLiveInboundSupported", "isSupported=" + supported);
        return supported;
    }

    /**
     * Tells the companion app that a share-live share it accepted started receiving, so it shows
     * the progress itself (such shares get no notification of this app): an explicit broadcast to
     * its share-state receiver with the share's ids.
     */
    public static final void sendShareLiveStartReceiving(Context context, String sessionId, long requestId, String deviceId, int inboundId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent("com.samsung.android.app.sharelive.START_RECEIVING");
        // The explicit component means that only this receiver class in that package gets the
        // broadcast.
        intent.setComponent(new ComponentName("com.samsung.android.app.sharelive",
                "com.samsung.android.app.sharelive.presentation.receiver.ShareStateReceiver"));
        // sessionId and deviceId are not null-checked and are sent as given. requestId goes as a
        // long extra and inboundId as an int extra, so the receiver must read each with the
        // matching getter.
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("requestId", requestId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("inboundId", inboundId);
        context.sendBroadcast(intent);
        log.logInfoVerbose("sendShareLiveStartReceiving", "requestId=" + requestId + ", inboundId=" + inboundId);
    }

    /**
     * A share has to run over the WLAN when the device can't make Wi-Fi Direct groups at all, so
     * the receiver must not ask the sender for Wi-Fi Direct then.
     */
    public static final boolean isWlanForced(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean forced = !context.getPackageManager().hasSystemFeature("android.hardware.wifi.direct");
        log.logInfoVerbose("isWlanForced", "forced=" + forced);
        return forced;
    }
}
