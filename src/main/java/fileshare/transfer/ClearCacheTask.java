/*
 * Bundles three deferred jobs in one runnable, chosen by kind: 0 clears cached transfer data for a
 * set of request ids, 1 hands processed files to a FileTransportHandler, and any other value
 * reports a TransferStatus2 to it. The three Object fields are cast differently for each kind, so
 * the constructor's argument types must match the kind. For each id, kind 0 deletes the cache
 * folder and drops the id from CacheFolderUtils' stored set. It then deletes the sender session
 * and sender streaming session rows through prepared Room statements.
 */
package fileshare.transfer;

import android.content.Context;

import app.filetransfer.FileTransportHandler;
import app.filetransfer.FtdSessionInfo;
import app.functional.ThrowingRunnable;
import app.solsalix.StringHelpers;
import app.session.BackgroundTintHelper;
import app.session.StreamingSessionDao;
import app.sql.SqlStatement;
import app.transfer.FileUtils;
import androidx.room.RoomDatabase;
import app.work.flow.RoomStatement;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class ClearCacheTask implements ThrowingRunnable {
    // selects which of the three tasks run() performs
    public final int kind;
    /**
     * Kind 0: a LinkedHashSet of id strings, iterated in insertion order; any other kind: the
     * FileTransportHandler.
     */
    public final Object receiver;
    /**
     * Kind 0: the Context used for folder paths and preferences; any other kind: the
     * FtdSessionInfo.
     */
    public final Object firstArgument;
    /**
     * Kind 0: the TransferStateDb; kind 1: the ArrayList of files; any other kind: the
     * TransferStatus2.
     */
    public final Object secondArgument;

    public ClearCacheTask(Object receiver, Object firstArgument, Object secondArgument, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                for (String str : (LinkedHashSet<String>) this.receiver) {
                    long requestId;
                    try {
                        // "17" gives 17, while "abc" or an empty string is logged and turned into
                        // -1. That value skips the id, and so does a stored "-1".
                        requestId = Long.parseLong(str);
                    } catch (NumberFormatException unused) {
                        ReceiverUtils.LOG.logError("clearCache", StringHelpers.concatTriple("failed to parse '", str, "' as Long"));
                        requestId = -1;
                    }
                    if (requestId != -1) {
                        Context context = (Context) this.firstArgument;
                        String cacheFolder = FileUtils.getCacheFolder(requestId, context);
                        Intrinsics.checkNotNullParameter(cacheFolder, "folderPath");
                        // The folder is deleted before the id leaves the stored set and before its
                        // rows are deleted.
                        FileUtils.deleteFolder(new File(cacheFolder));
                        CacheFolderUtils.removeCacheFolder(requestId, context);
                        TransferStateDb transferStateDb = (TransferStateDb) this.secondArgument;
                        BackgroundTintHelper senderSessionDao = transferStateDb.getSenderSessionDao();
                        RoomDatabase roomDatabase = (TransferStateDb_Impl) senderSessionDao.view;
                        roomDatabase.assertNotSuspendingTransaction();
                        RoomStatement roomStatement = (RoomStatement) senderSessionDao.supportTint;
                        SqlStatement acquire = roomStatement.acquire();
                        // Binds the id to the statement's first placeholder.
                        acquire.bindLong(1, requestId);
                        try {
                            roomDatabase.beginTransaction();
                            try {
                                acquire.executeUpdateDelete();
                                // Marks success only after the delete ran. If executeUpdateDelete
                                // throws, endTransaction rolls back and the exception leaves
                                // run(), so later ids in the set are not processed.
                                roomDatabase.setTransactionSuccessful();
                            } finally {
                                roomDatabase.endTransaction();
                            }
                        } finally {
                            // Returns the statement to its RoomStatement even when the transaction
                            // fails, so the next acquire can reuse it.
                            roomStatement.release(acquire);
                        }
                        // The streaming-session delete runs in its own transaction, so it can fail
                        // after the session delete has already committed.
                        StreamingSessionDao senderStreamingSessionDao = transferStateDb.getSenderStreamingSessionDao();
                        RoomDatabase roomDatabase2 = (TransferStateDb_Impl) senderStreamingSessionDao.database;
                        roomDatabase2.assertNotSuspendingTransaction();
                        RoomStatement roomStatement2 = (RoomStatement) senderStreamingSessionDao.statement;
                        SqlStatement acquire2 = roomStatement2.acquire();
                        acquire2.bindLong(1, requestId);
                        try {
                            roomDatabase2.beginTransaction();
                            try {
                                acquire2.executeUpdateDelete();
                                roomDatabase2.setTransactionSuccessful();
                            } finally {
                                roomDatabase2.endTransaction();
                            }
                        } finally {
                            roomStatement2.release(acquire2);
                        }
                    }
                }
                return;
            case 1:
                FtdSessionInfo ftdSessionInfo = (FtdSessionInfo) this.firstArgument;
                ArrayList arrayList = (ArrayList) this.secondArgument;
                ((FileTransportHandler) this.receiver).onFilesProcessed(ftdSessionInfo, arrayList);
                return;
            default:
                String str2 = ((FtdSessionInfo) this.firstArgument).sessionId;
                // Throws before notifyStatus is called when the session has no id.
                Intrinsics.checkNotNull(str2);
                TransferStatus2 transferStatus2 = (TransferStatus2) this.secondArgument;
                ((FileTransportHandler) this.receiver).notifyStatus(str2, transferStatus2);
                return;
        }
    }
}
