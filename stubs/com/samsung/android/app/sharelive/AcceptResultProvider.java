// Stand-in for the companion app com.samsung.android.app.sharelive (another app on the device): its
// accept-result provider (authority com.samsung.android.sharelive.acceptResult) that the receiving
// service queries for the user's answer to an incoming share, the broadcasts the companion app
// sends to the service (accept result, cancel request), and the package meta-data the service reads.
// A run or a test sets the answer here; register the provider under its authority and install
// packageInfo() with the package manager.
package com.samsung.android.app.sharelive;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

public final class AcceptResultProvider extends ContentProvider {
    public static final String PACKAGE_NAME = "com.samsung.android.app.sharelive";
    public static final String AUTHORITY = "com.samsung.android.sharelive.acceptResult";
    /** The broadcasts the receiving service listens to (ReceiverService's constants). */
    public static final String ACTION_ACCEPT_RESULT = "com.samsung.android.sharelive.ACTION_ACCEPT_RESULT";
    public static final String ACTION_REQUEST_CANCEL_RECEIVING = "com.samsung.android.sharelive.ACTION_REQUEST_CANCEL_RECEIVING";

    /** Accept-result codes: none yet, accept, decline, time out. */
    public static final int NONE = 0;
    public static final int ACCEPT = 1;
    public static final int DECLINE = 2;
    public static final int TIME_OUT = 3;

    private static final int MATCH_REQUEST = 1;
    private static final int MATCH_DEVICE_ID = 2;
    private static final int MATCH_SESSION = 3;

    /** The answer for requests that have none of their own. */
    public static volatile int defaultResult = ACCEPT;
    /** Whether the provider answers the device-id query (share-live inbound support). */
    public static volatile boolean deviceIdSupported = false;
    private static final HashMap<Long, Integer> results = new HashMap<>();

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    public AcceptResultProvider() {
        this.matcher.addURI(AUTHORITY, "request_accept/deviceId/#", MATCH_DEVICE_ID);
        this.matcher.addURI(AUTHORITY, "request_accept/#", MATCH_REQUEST);
        this.matcher.addURI(AUTHORITY, "session/#/#", MATCH_SESSION);
    }

    /** Sets the answer for one request. */
    public static void setAcceptResult(long requestId, int result) {
        synchronized (results) {
            results.put(requestId, result);
        }
    }

    /** Forgets every per-request answer and goes back to accepting. */
    public static void reset() {
        synchronized (results) {
            results.clear();
        }
        defaultResult = ACCEPT;
        deviceIdSupported = false;
    }

    public static int acceptResult(long requestId) {
        synchronized (results) {
            Integer result = results.get(requestId);
            return result != null ? result : defaultResult;
        }
    }

    /**
     * The companion app's package as the package manager reports it: it supports accept results
     * and receiver callbacks.
     */
    public static PackageInfo packageInfo() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE_NAME;
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = PACKAGE_NAME;
        Bundle metaData = new Bundle();
        metaData.putBoolean(PACKAGE_NAME + ".supportAcceptResult", true);
        metaData.putString(PACKAGE_NAME + ".extend", "{\"receivercallback\":1}");
        applicationInfo.metaData = metaData;
        info.applicationInfo = applicationInfo;
        return info;
    }

    /** The user answered: the answer is stored and broadcast to the receiving service. */
    public static void sendAcceptResult(Context context, long requestId, int result) {
        setAcceptResult(requestId, result);
        Intent intent = new Intent(ACTION_ACCEPT_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("accept_request_id", requestId);
        intent.putExtra("accept_result", result);
        context.sendBroadcast(intent);
    }

    /** The user cancelled an incoming share in the companion app. */
    public static void requestCancelReceiving(Context context, long requestId, int inboundId) {
        Intent intent = new Intent(ACTION_REQUEST_CANCEL_RECEIVING);
        intent.setPackage(context.getPackageName());
        intent.putExtra("requestId", requestId);
        intent.putExtra("inboundId", inboundId);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"accept_result"});
        switch (this.matcher.match(uri)) {
            case MATCH_REQUEST:
                // The request id comes as the first selection argument.
                if (selectionArgs != null && selectionArgs.length > 0) {
                    cursor.addRow(new Object[]{acceptResult(Long.parseLong(selectionArgs[0]))});
                }
                return cursor;
            case MATCH_DEVICE_ID:
                if (deviceIdSupported) {
                    cursor.addRow(new Object[]{NONE});
                }
                return cursor;
            case MATCH_SESSION: {
                List<String> segments = uri.getPathSegments();
                cursor.addRow(new Object[]{acceptResult(Long.parseLong(segments.get(1)))});
                return cursor;
            }
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
