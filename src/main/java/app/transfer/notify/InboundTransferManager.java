/*
 * Keeps pending client requests for incoming transfers in a map keyed by request ID and routes
 * transfer events to them. Each notify method wraps its data in a Consumer notifier and passes it
 * to handleInboundTransfer. That method looks up the request and lets the notifier build and send
 * the client update. When no request matches, callers fall back: downloaded URIs go into the
 * content-provider database instead, and an optional PreviewInsertTask runs. Helpers here also
 * turn file paths into granted URIs and build PreviewStatus objects.
 */
package app.transfer.notify;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;

import androidx.core.content.FileProvider;

import kotlin.jvm.internal.Intrinsics;

import com.samsung.android.dalvovex.api.PreviewStatus;

import app.fileshare.AcceptListener;
import app.fileshare.InboundTransfer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.function.Consumer;

import logbuffer.LogConfig;

import logging.LoggerFactory;

import app.fileshare.notify.PendingRequest;

import strings.StringFormat;

import text.StringMatcher;

import transcode.TranscodingState;

import fileshare.transfer.ProcessingItem;

import app.util.AppLogger;
import app.util.ShareLiveInboundUtils;

public final class InboundTransferManager {

    /**
     * Logger shared with the notifier classes in this package.
     */
    public static final AppLogger LOG;

    public final ContextThemeWrapper context;

    public final AcceptListener database;

    /**
     * Maps a Long request ID to a PendingRequest. It is read by getTransfer and shrunk by the
     * remove methods. As a plain HashMap it has no synchronization of its own.
     */
    public final HashMap transfers;

    static {
        // Reads the shared logger configuration so it is set up before this logger is created.
        LogConfig logConfig = AppLogger.eventLog;
        LOG = LoggerFactory.getLogger("InboundTransferHelper", "FSA");
    }

    public InboundTransferManager(ContextThemeWrapper contextThemeWrapper, AcceptListener acceptListener) {
        Intrinsics.checkNotNullParameter(contextThemeWrapper, "context");
        this.context = contextThemeWrapper;
        this.database = acceptListener;
        this.transfers = new HashMap();
    }

    /**
     * Returns a FileProvider content URI under the authority formed by the package name plus
     * ".provider". If FileProvider throws, for example for a file outside its configured paths, it
     * falls back to a file-scheme URI. Either way the URI is granted to one fixed client package
     * before it is returned.
     */
    public static Uri getUriForFile(Context context2, File file) {
        Uri uri;
        AppLogger appLogger = LOG;
        Intrinsics.checkNotNullParameter(context2, "context");
        try {
            uri = FileProvider.getUriForFile(context2, context2.getPackageName() + ".provider", file);
        } catch (Exception e) {
            appLogger.logWarning("getUriFromFile", "Exception " + e);
            uri = null;
        }
        appLogger.logDebug("getUriFromFile", "Extracted uri " + uri);
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        AppLogger log2 = ShareLiveInboundUtils.log;
        context2.grantUriPermission("com.samsung.android.app.sharelive", uri, 3);
        return uri;
    }

    /**
     * Returns the given folder when it is non-empty. Otherwise it picks one of two fixed folder
     * names by comparing two string resources, taking the first name when they match.
     */
    public final String getDefaultFolder(String str) {
        String str2;
        if (str != null && str.length() != 0) {
            return str;
        }
        Context context2 = this.context;
        if (StringMatcher.matches(context2.getString(2131624053), context2.getApplicationContext().getString(2131623972))) {
            str2 = "S Share";
        } else {
            str2 = "Quick Share";
        }
        LOG.logDebug("getDefaultFolder", str2);
        return str2;
    }

    public final PendingRequest getTransfer(long j) {
        return (PendingRequest) this.transfers.get(Long.valueOf(j));
    }

    /**
     * Builds the preview status for one item. An empty path gives no URI. A broken preview uses
     * the path itself, parsed as a URI, without checking the file. Otherwise an existing file
     * becomes a granted URI. Example: broken false and a missing file give a null URI and code 6;
     * an existing file gives code 4.
     */
    public final PreviewStatus createPreviewStatus(long j, String str, String str2, int i, boolean z) {
        Uri uri;
        if (str == null || str.length() == 0) {
            uri = null;
        } else {
            AppLogger appLogger = LOG;
            StringBuilder sb = new StringBuilder("req id");
            sb.append(j);
            sb.append("target url ");
            sb.append(str);
            sb.append(" mime ");
            sb.append(str2);
            sb.append(" is broken? ");
            sb.append(z);
            appLogger.logDebug("getPreviewStatus", sb.toString());
            if (z) {
                uri = Uri.parse(str);
            } else {
                File file = new File(str);
                appLogger.logDebug("getPreviewStatus", "Preview exists " + file.exists());
                if (file.exists()) {
                    uri = getUriForFile(context, file);
                } else {
                    uri = null;
                }
            }
        }
        return new PreviewStatus(j, uri, i, uri == null ? 6 : 4, str2);
    }

    public final boolean handleInboundTransfer(Object obj, Consumer consumer, PreviewInsertTask previewInsertTask) {
        PendingRequest request;
        InboundTransfer inboundTransfer;
        // An InboundTransfer counts only when hasCallback is set. One without it falls through the
        // Long check and is rejected as an invalid parameter.
        boolean z = obj instanceof InboundTransfer;
        AppLogger appLogger = LOG;
        if (z && (inboundTransfer = (InboundTransfer) obj).hasCallback) {
            request = getTransfer(inboundTransfer.requestId);
        } else if (obj instanceof Long) {
            request = getTransfer(((Number) obj).longValue());
        } else {
            appLogger.logError("handleInboundTransfer", "Invalid parameter type");
            return false;
        }
        // A found request is handed to the consumer, which does the actual messaging; the fallback
        // task is not run in that case.
        if (request != null) {
            consumer.accept(request);
            return true;
        }
        appLogger.logError("handleInboundTransfer", "No inbound transfer found for request ID:" + obj);
        // The fallback runs only when nothing matched and a task was given; every caller in this
        // class passes null.
        if (previewInsertTask != null) {
            previewInsertTask.run();
        }
        return false;
    }

    public final void insertDownloadedUris(Context context2, InboundTransfer inboundTransfer, ProcessingItem processingItem) {
        Uri uri;
        // The database insert happens only when no pending request took the update. A waiting
        // client gets the URI through StatusNotifier kind 0 instead.
        if (!handleInboundTransfer(inboundTransfer, new StatusNotifier(this, inboundTransfer, processingItem, 0), (PreviewInsertTask) null)) {
            // The item's own URI wins. Otherwise the path is converted, which also grants access.
            Uri uri2 = processingItem.uri;
            if (uri2 != null) {
                uri = uri2;
            } else {
                uri = getUriForFile(context2, new File(processingItem.path));
            }
            AcceptListener acceptListener = this.database;
            AppLogger appLogger = AcceptListener.logger;
            if (uri == null) {
                appLogger.logWarning("insertDownloadedUris", "uri is NULL");
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("device_id", inboundTransfer.deviceId);
            contentValues.put("inbound_id", Integer.valueOf(inboundTransfer.inboundId));
            contentValues.put("uri", uri.toString());
            acceptListener.context.getClass();
            Locale locale = LoggerFactory.getLocale();
            // The row date is today's date as a day-month-year string, formatted in the locale
            // from LoggerFactory.
            contentValues.put("date", new SimpleDateFormat("dd-MM-yyyy", locale).format(new Date()));
            // Each insert takes a fresh token from the shared counter. The token is both logged
            // and passed to startInsert, which ties the log line to this insert.
            int andIncrement = acceptListener.tokenCounter.getAndIncrement();
            appLogger.logInfoVerbose("insertDownloadedUris", "Start inserting [ID: " + andIncrement + "] with " + contentValues);
            Uri parse = AcceptListener.parse("content://" + acceptListener.authority + "/uris");
            acceptListener.queryHandler.startInsert(andIncrement, (Object) null, parse, contentValues);
        }
    }

    public final boolean notifyReceivingStatus(InboundTransfer inboundTransfer) {
        return handleInboundTransfer(inboundTransfer, new TransferEventNotifier(this, inboundTransfer), (PreviewInsertTask) null);
    }

    public final boolean notifyTranscodingStatus(TranscodingState transcodingState, InboundTransfer inboundTransfer) {
        Intrinsics.checkNotNullParameter(inboundTransfer, "info");
        String str = transcodingState.filePath;
        if (str == null) {
            return false;
        }
        // The transcoding file path carries the request ID and overwrites the transfer's own ID
        // before lookup, so both the map lookup and the notifier see it. A non-numeric path makes
        // Long.parseLong throw NumberFormatException.
        inboundTransfer.requestId = Long.parseLong(str);
        return handleInboundTransfer(inboundTransfer, new StatusNotifier(this, inboundTransfer, transcodingState, 1), (PreviewInsertTask) null);
    }

    public final void removeTransferById(long j) {
        LOG.logInfoVerbose("remove", StringFormat.formatId(j, "requestId : "));
        this.transfers.remove(Long.valueOf(j));
    }

    /** The request's client is done with: it gets no further replies. */
    public final void clearRequest(long j) {
        removeTransferById(j);
    }

    /**
     * The transfer was cancelled on the receiving side: its client gets the final status and is
     * then forgotten.
     */
    public final void cancelTransfer(InboundTransfer inboundTransfer) {
        // The transfer is forgotten only when its client was found and notified; with no match the
        // map is left unchanged.
        if (notifyReceivingStatus(inboundTransfer)) {
            removeTransfer(inboundTransfer);
        }
    }

    public final void removeTransfer(InboundTransfer inboundTransfer) {
        String str = "requestId : " + inboundTransfer.requestId + ", inboundId : " + inboundTransfer.inboundId;
        LOG.logInfoVerbose("remove", str);
        this.transfers.remove(Long.valueOf(inboundTransfer.requestId));
    }
}
