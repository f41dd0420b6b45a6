package app.fileshare;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.dalvovex.api.TransferStatusType;

import app.util.AppLogger;
import logging.LoggerFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The receiving side's state store for clients that registered no messenger: progress and results
 * go to this app's DownloadedUriProvider ("content://<package>/progress" and "/uris"), transcoding
 * states to PreinfoProvider's "transcoding" table. Writes to the progress table run through an
 * AsyncQueryHandler, each tagged with a token from tokenCounter.
 */
public final class AcceptListener {
    public static final AppLogger logger = LoggerFactory.getLogger("InboundStateStore", "FSA");
    public static final String PREINFO_AUTHORITY = "com.samsung.android.aware.service.preinfo";

    public final Context context;
    public final String authority;
    public final AtomicInteger tokenCounter = new AtomicInteger(0);
    public final ExceptionHandlingAsyncQueryHandler queryHandler;
    public final WeakReference<ContentResolver> resolverRef;

    public AcceptListener(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.authority = context.getPackageName();
        ContentResolver resolver = context.getContentResolver();
        this.resolverRef = new WeakReference<>(resolver);
        this.queryHandler = new ExceptionHandlingAsyncQueryHandler(resolver);
    }

    public static Uri parse(String uri) {
        return Uri.parse(uri);
    }

    /** The TransferStatusType code the provider stores for an inbound status (1000 to 1015). */
    public static int transferStatusCode(int status) {
        TransferStatusType type;
        switch (status) {
            case 1000:
                type = TransferStatusType.READY_FOR_TRANSPORT;
                break;
            case 1002:
            case 1013:
                type = TransferStatusType.TRANSPORTING;
                break;
            case 1003:
                type = TransferStatusType.TRANSPORT_CANCELLED;
                break;
            case 1004:
                type = TransferStatusType.TRANSPORT_FILE_PROCESSING;
                break;
            case 1005:
                type = TransferStatusType.TRANSPORT_FINISHED;
                break;
            case 1008:
                type = TransferStatusType.WAITING_SESSION_FINISHED;
                break;
            case 1010:
                type = TransferStatusType.RECEIVER_MEMORY_FULL;
                break;
            case 1011:
                type = TransferStatusType.CUSTOM_CONTROL_FINISHED;
                break;
            case 1012:
                type = TransferStatusType.TRANSPORT_SUSPENDED;
                break;
            case 1014:
                type = TransferStatusType.TRANSPORT_ERROR_RESUME_FAILED;
                break;
            case 1015:
                type = TransferStatusType.TRANSPORT_CANCELLED_SAMSUNG_ACCOUNT_SIGNOUT;
                break;
            default:
                type = TransferStatusType.TRANSPORT_ERROR;
                break;
        }
        return type.code;
    }

    private Uri progressUri() {
        return parse("content://" + this.authority + "/progress");
    }

    private static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", LoggerFactory.getLocale()).format(new Date());
    }

    private ContentValues progressValues(InboundTransfer transfer, int transferStatus) {
        ContentValues values = new ContentValues();
        values.put("file_name", transfer.fileName);
        values.put("total_file_cnt", Integer.valueOf(transfer.totalCount));
        values.put("download_file_cnt", Integer.valueOf(transfer.receivedCount));
        values.put("download_bytes", Long.valueOf(transfer.getDownloadedBytes()));
        values.put("total_bytes", Long.valueOf(transfer.totalSize));
        if (transfer.folderPath != null) {
            values.put("parent_folder", transfer.folderPath);
        }
        values.put("transfer_status", Integer.valueOf(transferStatus));
        return values;
    }

    /** The share's row in the progress table, written when it starts. */
    public final void insertProgress(InboundTransfer transfer) {
        ContentValues values = progressValues(transfer, transferStatusCode(transfer.status));
        values.put("device_id", transfer.deviceId);
        values.put("inbound_id", Integer.valueOf(transfer.inboundId));
        values.put("date", today());
        int token = this.tokenCounter.getAndIncrement();
        logger.logInfoVerbose("insertProgress", "Start inserting [ID: " + token + "] with " + values);
        this.queryHandler.startInsert(token, values, progressUri(), values);
    }

    /**
     * Updates the share's progress row with values; the row is inserted from insertValues first
     * when the share had none yet.
     */
    public final void update(ContentValues values, ContentValues insertValues, InboundTransfer transfer) {
        int token = this.tokenCounter.getAndIncrement();
        logger.logInfoVerbose("updateProgress", "Start updating [ID: " + token + "] with " + values);
        String[] selectionArgs = {String.valueOf(transfer.inboundId)};
        ContentResolver resolver = this.resolverRef.get();
        if (resolver != null && insertValues != null) {
            android.database.Cursor cursor = null;
            try {
                cursor = resolver.query(progressUri(), new String[]{"inbound_id"}, "inbound_id=?", selectionArgs, null);
                if (cursor != null && cursor.getCount() == 0) {
                    ContentValues row = new ContentValues(insertValues);
                    row.put("device_id", transfer.deviceId);
                    row.put("inbound_id", Integer.valueOf(transfer.inboundId));
                    if (!row.containsKey("total_file_cnt")) {
                        row.put("total_file_cnt", Integer.valueOf(transfer.totalCount));
                    }
                    row.put("date", today());
                    this.queryHandler.startInsert(token, row, progressUri(), row);
                    return;
                }
            } catch (RuntimeException e) {
                logger.logErrorWithThrowable("updateProgress", "query failed", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        this.queryHandler.startUpdate(token, values, progressUri(), values, "inbound_id=?", selectionArgs);
    }

    /** Every item was handled; the session end is still to come. */
    public final void updateCompleted(InboundTransfer transfer) {
        ContentValues values = progressValues(transfer, TransferStatusType.WAITING_SESSION_FINISHED.code);
        update(values, values, transfer);
    }

    /** The share's final status. */
    public final void updateFinished(InboundTransfer transfer) {
        ContentValues values = progressValues(transfer, transferStatusCode(transfer.status));
        update(values, values, transfer);
    }

    public final void enqueue(InboundTransfer transfer) {
        updateFinished(transfer);
    }

    /** Transcoding finished: the share's row gets the folder its files went to. */
    public final void onTranscodingComplete(InboundTransfer transfer, String folderPath) {
        ContentValues values = progressValues(transfer, transferStatusCode(transfer.status));
        values.put("parent_folder", folderPath);
        update(values, values, transfer);
    }

    /** A row of PreinfoProvider's transcoding table. */
    public final void updateTranscodingStatus(long requestId, int fileNumber, int percent, int transcodingStatus) {
        ContentResolver resolver = this.resolverRef.get();
        if (resolver == null) {
            logger.logError("updateTranscodingStatus", "Content resolver is null!");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("request_id", Long.valueOf(requestId));
        values.put("file_number", Integer.valueOf(fileNumber));
        values.put("percent", Integer.valueOf(percent));
        values.put("transcoding_status", Integer.valueOf(transcodingStatus));
        values.put("time_stamp", Long.valueOf(System.currentTimeMillis()));
        Uri inserted = resolver.insert(parse("content://" + PREINFO_AUTHORITY + "/transcoding"), values);
        logger.logInfoVerbose("updateTranscodingStatus", inserted + " with " + values);
    }

    public final void onTranscodingProgress(long requestId, int percent, int errorCode, int transcodingStatus) {
        updateTranscodingStatus(requestId, -1, percent, transcodingStatus);
    }

    public final void onTranscodingError(long requestId, int percent, int errorCode, int transcodingStatus) {
        logger.logError("onTranscodingError", "requestId = " + requestId + ", error = " + errorCode + ", status = " + transcodingStatus);
        updateTranscodingStatus(requestId, -1, percent, transcodingStatus);
    }

    /**
     * Tells the client package that a received file is in place, so its media index picks it up.
     */
    public final void notifyProcessedFile(String path, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        intent.setPackage(packageName);
        logger.logInfoVerbose("notifyProcessedFile", "to " + packageName);
        this.context.sendBroadcast(intent);
    }
}
