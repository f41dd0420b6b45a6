/*
 * Runnable that writes a preview row for one request straight into the preview content provider.
 * Its type fits handleInboundTransfer's fallback slot, which runs when no pending request matched.
 * It resolves the path to a granted URI when the file exists, then inserts request ID, status
 * code, URI text, MIME type and total count through the database's ContentResolver.
 */
package app.transfer.notify;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.fileshare.AcceptListener;

import java.io.File;

import app.util.AppLogger;

public final class PreviewInsertTask implements Runnable {

    public final boolean previewRequested;

    public final String path;

    public final InboundTransferManager manager;

    public final Context context;

    public final long requestId;

    public final String mimeType;

    public final int totalCount;

    public PreviewInsertTask(
            boolean previewRequested, String path, InboundTransferManager manager,
            Context context, long requestId, String mimeType, int totalCount) {
        this.previewRequested = previewRequested;
        this.path = path;
        this.manager = manager;
        this.context = context;
        this.requestId = requestId;
        this.mimeType = mimeType;
        this.totalCount = totalCount;
    }

    @Override
    public final void run() {
        Uri uri;
        // When a preview was requested, the task does nothing at all.
        if (!this.previewRequested) {
            InboundTransferManager inboundTransferManager = this.manager;
            String str = this.path;
            // Null, empty and missing paths all give a null URI rather than an error.
            if (str == null || str.length() == 0 || !new File(this.path).exists()) {
                uri = null;
            } else {
                uri = InboundTransferManager.getUriForFile(this.context, new File(this.path));
            }
            AcceptListener acceptListener = inboundTransferManager.database;
            long j = this.requestId;
            String str2 = this.mimeType;
            int i = this.totalCount;
            ContentResolver contentResolver = (ContentResolver) acceptListener.resolverRef.get();
            AppLogger appLogger = AcceptListener.logger;
            // The resolver is read from a reference at run time. If it is absent, the row is
            // skipped with an error log.
            if (contentResolver == null) {
                appLogger.logError("insertPreview", "Content resolver is null!");
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("request_id", Long.valueOf(j));
            // Status is 4 with a URI and 6 without. Without one, the uri column holds the text
            // "null" from String.valueOf.
            contentValues.put("transfer_status", Integer.valueOf(uri != null ? 4 : 6));
            contentValues.put("uri", String.valueOf(uri));
            contentValues.put("mime_type", str2);
            contentValues.put("total_count", Integer.valueOf(i));
            // The URI returned by the insert is only logged, never returned or kept.
            appLogger.logInfoVerbose("insertPreview", contentResolver.insert(AcceptListener.parse("content://com.samsung.android.aware.service.preinfo/preview"), contentValues) + " with " + contentValues);
        }
    }
}
