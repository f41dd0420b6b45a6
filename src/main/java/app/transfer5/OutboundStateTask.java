/*
 * Saves or deletes the persisted record of one outbound transfer in the service's Room database,
 * with `type` fixed by which constructor was called. Passing (OutboundTransfer, SenderService)
 * sets type 0. That mode snapshots the transfer's current fields and state into an
 * OutboundTransferState and inserts it inside a transaction. Passing (SenderService,
 * OutboundTransfer) sets type 1, which deletes the record matching the transfer's requestId. Both
 * modes measure the elapsed time of their work and log it verbosely.
 */
package app.transfer5;

import android.net.Uri;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;
import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.dalvovex.api.TransferType;

import format.StringFormat;

import app.functional.ThrowingRunnable;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

import transfer.state.TransferState;

import app.fendarex.state.OutboundTransferState;
import app.fendarex.state.TransferCallback;

import statemachine.StateMachine;

import app.util.AppLogger;

public final class OutboundStateTask implements ThrowingRunnable {
    /**
     * Set only by the constructors, from argument order: 0 saves, 1 deletes.
     */
    public final int type;
    public final OutboundTransfer outboundTransfer;
    public final SenderService senderService;

    /**
     * This argument order selects delete mode.
     */
    public OutboundStateTask(SenderService senderService, OutboundTransfer outboundTransfer) {
        this.type = 1;
        this.senderService = senderService;
        this.outboundTransfer = outboundTransfer;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AppLogger appLogger = SenderService.log;
                long currentTimeMillis = System.currentTimeMillis();
                OutboundTransfer outboundTransfer = this.outboundTransfer;
                Uri uri = outboundTransfer.uri;
                // A transfer with no uri is stored with an empty string rather than null.
                String uriString = uri != null ? String.valueOf(uri) : "";
                StateMachine stateMachine = outboundTransfer.stateHolder;
                TransferState transferState;
                // The state is read under the state machine's lock; only the enum's name is
                // stored, and the lock is released before the record is built.
                synchronized (stateMachine.lock) {
                    transferState = stateMachine.currentState;
                }
                String stateName = transferState.name();
                String targetPeerId = outboundTransfer.targetPeerId;
                String udn = outboundTransfer.udn;
                // udn, transferType and secFsaCap must all be set before saving; checkNotNull
                // throws for any that is null, and nothing is written.
                Intrinsics.checkNotNull(udn);
                TransferType transferType = outboundTransfer.transferType;
                Intrinsics.checkNotNull(transferType);
                String transferTypeName = transferType.name();
                boolean isPreviewCompleted = outboundTransfer.isPreviewCompleted;
                int totalFiles = outboundTransfer.totalFiles;
                long totalSize = outboundTransfer.totalSize;
                long uriGenStartTime = outboundTransfer.uriGenStartTime;
                String fileName = outboundTransfer.fileName;
                long fileSize = outboundTransfer.fileSize;
                long sentSize = outboundTransfer.sentSize;
                int sendingStatus = outboundTransfer.sendingStatus;
                int fileNumber = outboundTransfer.fileNumber;
                int successfulCount = outboundTransfer.processingSuccessfulFileCount;
                int failedCount = outboundTransfer.processingFailedFileCount;
                // The record receives a new empty JSONObject and two new empty JSONArrays, not
                // values taken from the transfer.
                JSONObject jsonObject = new JSONObject();
                String sessionKey = outboundTransfer.sessionKey;
                String sessionId = outboundTransfer.sessionId;
                boolean isAlbumShare = outboundTransfer.isAlbumShare;
                boolean isFolderShare = outboundTransfer.isFolderShare;
                boolean isFendarexTransfer = outboundTransfer.isFendarexTransfer;
                JSONObject secFsaCap = outboundTransfer.secFsaCap;
                Intrinsics.checkNotNull(secFsaCap);
                JSONArray jsonArray = new JSONArray();
                JSONArray jsonArray2 = new JSONArray();
                String localDeviceName = outboundTransfer.localDeviceName;
                int transferId = outboundTransfer.transferId;
                String localAddress = outboundTransfer.localAddress;
                long requestId = outboundTransfer.requestId;
                int serviceStartId = outboundTransfer.serviceStartId;
                int serviceVersion = outboundTransfer.serviceVersion;
                String shareId = outboundTransfer.shareId;
                String targetDeviceName = outboundTransfer.targetDeviceName;
                String parentFolder = outboundTransfer.parentFolder;
                // The record copies field values as read here. Later changes to the transfer are
                // not persisted until another save task runs.
                OutboundTransferState outboundTransferState = new OutboundTransferState(requestId, transferId, serviceStartId, serviceVersion, shareId, stateName, targetPeerId, udn, targetDeviceName, transferTypeName, isPreviewCompleted, totalFiles, totalSize, uriGenStartTime, fileName, fileSize, sentSize, sendingStatus, uriString, fileNumber, successfulCount, failedCount, jsonObject, parentFolder, sessionKey, localDeviceName, sessionId, localAddress, isAlbumShare, isFolderShare, isFendarexTransfer, secFsaCap, jsonArray, jsonArray2);
                TransferStateDb transferStateDb = this.senderService.transferStateDb;
                Intrinsics.checkNotNull(transferStateDb);
                // The DAO's service field is used as the Room database and its name field as the
                // insertion adapter; both are cast on use.
                TransferCallback inboundInfoDao = transferStateDb.getInboundInfoDao();
                RoomDatabase roomDatabase = (TransferStateDb_Impl) inboundInfoDao.service;
                // Room's assertNotSuspendingTransaction throws when called inside a suspending
                // transaction. If insert throws, setTransactionSuccessful is skipped and
                // endTransaction in finally rolls the insert back.
                roomDatabase.assertNotSuspendingTransaction();
                roomDatabase.beginTransaction();
                try {
                    ((EntityInsertionAdapter) inboundInfoDao.name).insert(outboundTransferState);
                    roomDatabase.setTransactionSuccessful();
                } finally {
                    roomDatabase.endTransaction();
                }
                // The measured span starts before the state is read, so it covers building the
                // record as well as the insert.
                String formatTiming = StringFormat.formatTiming(System.currentTimeMillis() - currentTimeMillis, "it took ", " ms to save state");
                AppLogger appLogger2 = SenderService.log;
                appLogger2.logInfoVerbose("saveOutboundTransferState", formatTiming);
                return;
            default:
                AppLogger appLogger3 = SenderService.log;
                long currentTimeMillis2 = System.currentTimeMillis();
                TransferStateDb transferStateDb2 = this.senderService.transferStateDb;
                Intrinsics.checkNotNull(transferStateDb2);
                // Deletes by requestId alone; no other field of the transfer is consulted.
                transferStateDb2.getInboundInfoDao().deleteTransferState(this.outboundTransfer.requestId);
                String formatTiming2 = StringFormat.formatTiming(System.currentTimeMillis() - currentTimeMillis2, "it took ", " ms to delete state");
                AppLogger appLogger4 = SenderService.log;
                appLogger4.logInfoVerbose("deleteOutboundTransferState", formatTiming2);
                return;
        }
    }

    /**
     * This argument order selects save mode.
     */
    public OutboundStateTask(OutboundTransfer outboundTransfer, SenderService senderService) {
        this.type = 0;
        this.outboundTransfer = outboundTransfer;
        this.senderService = senderService;
    }
}
