/*
 * Runnable that applies one per-item receiver callback to the InboundTransfer matched by session
 * id, reached through the TransferCallbacks owner. A request event counts the item and sets status
 * 1002. A progress event updates byte counts, offers the event to a listener or else writes a
 * progress row to stateStore, and pushes the service's cleanup timer back to 120 s. A finish
 * event, under owner.lock, counts a success or a failure and sets status 1008 once every item is
 * accounted for. Events whose session has no inbound are silently ignored.
 */
package app.fileshare.notify;

import android.content.ContentValues;
import android.content.Context;

import app.fileshare.AcceptListener;
import app.fileshare.InboundTransfer;
import app.filetype.SharingUtils;
import app.streaming.ServiceTask;
import app.transfer.notify.InboundTransferManager;
import app.transfer.notify.TransferEventNotifier;
import app.util.AppLogger;
import app.util.MaskUtils;
import app.util.TaskTimer;

import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.ItemDescriptor;

import text.StringMatcher;

import kotlin.jvm.internal.Intrinsics;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import java.io.File;

/**
 * Handles an item event: 0 item request, 1 item progress, otherwise item finish.
 */
public final class TransferItemEventTask implements Runnable {
    public final int action;
    public final FileShareDeviceSessionInfo session;
    public final ItemDescriptor item;
    public final TransferCallbacks owner;

    public TransferItemEventTask(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, ItemDescriptor itemDescriptor, TransferCallbacks transferCallbacks, int i) {
        this.action = i;
        this.session = fileShareDeviceSessionInfo;
        this.item = itemDescriptor;
        this.owner = transferCallbacks;
    }

    @Override
    public final void run() {
        FileShareDeviceSessionInfo session = this.session;
        ItemDescriptor ftm = this.item;
        switch (this.action) {
            case 0: {
                String str3 = "TRANSFER_REQUEST session: " + ((Object) String.valueOf(session)) + ", item: " + ftm;
                TransferCallbacks.LOG.logInfoVerbose("onTransferItemRequest", str3);
                TransferCallbacks owner = this.owner;
                InboundTransfer ibi = owner.service.findInbound(session.sessionId);
                if (ibi != null) {
                    // Counts request events; this is independent of the success and failure counts
                    // kept at finish.
                    ibi.requestedItemCount++;
                    ibi.totalSize = session.totalSize;
                    ibi.totalCount = (int) session.totalCount;
                    ibi.currentItemBytes = ftm.downloadedSize;
                    ibi.fileName = ftm.name;
                    ibi.setStatus(1002, null);
                    ibi.updateTimestamp();
                    InboundNotifier notifier = owner.service.notifier;
                    if (notifier != null) {
                        notifier.updateOngoingNotification(ibi);
                    }
                }
                return;
            }
            case 1: {
                String str = "TRANSFER_PROGRESS session: " + ((Object) String.valueOf(session)) + ", item: " + ftm;
                TransferCallbacks.LOG.logInfoVerbose("onTransferItemProgress", str);
                TransferCallbacks owner = this.owner;
                InboundTransfer ibi2 = owner.service.findInbound(session.sessionId);
                // Progress is ignored unless the transfer is active and the item reports a nonzero
                // downloaded size.
                if (ibi2 != null && ibi2.isActive()) {
                    long downloadedSize = ftm.downloadedSize;
                    if (downloadedSize != 0L) {
                        ibi2.currentItemBytes = downloadedSize;
                        ibi2.totalSize = session.totalSize;
                        ibi2.fileName = ftm.name;
                        ibi2.setStatus(1002, null);
                        ReceiverService service = owner.service;
                        InboundNotifier notifier = service.notifier;
                        if (notifier != null) {
                            notifier.updateOngoingNotification(ibi2);
                        }
                        InboundTransferManager inboundTransferManager = service.getTransferManager();
                        // When no listener handles the event, the same ContentValues row, with
                        // transfer_status 3, is passed to stateStore twice over.
                        if (!inboundTransferManager.handleInboundTransfer(ibi2, new TransferEventNotifier(inboundTransferManager, ibi2), null)) {
                            AcceptListener stateStore = owner.stateStore;
                            ContentValues values = new ContentValues();
                            values.put("file_name", ibi2.fileName);
                            values.put("download_file_cnt", Integer.valueOf(ibi2.receivedCount));
                            values.put("download_bytes", Long.valueOf(ibi2.getDownloadedBytes()));
                            values.put("total_bytes", Long.valueOf(ibi2.totalSize));
                            values.put("transfer_status", Integer.valueOf(3));
                            stateStore.update(values, values, ibi2);
                        }
                        // Restarting the timer on every progress event keeps the 120000 ms cleanup
                        // from firing while data arrives; it fires only after two minutes without
                        // progress.
                        TaskTimer cleanupBindingTimer = service.cleanupTimer;
                        if (cleanupBindingTimer != null) {
                            cleanupBindingTimer.cancel();
                            service.cleanupTimer = null;
                        }
                        service.cleanupTimer = new TaskTimer();
                        service.cleanupTimer.start(new ServiceTask(3, service), 120000L, 0L);
                    }
                }
                return;
            }
            default: {
                TransferCallbacks owner = this.owner;
                AppLogger sBLog = TransferCallbacks.LOG;
                String str2 = "TRANSFER_FINISH session: " + ((Object) String.valueOf(session)) + ", item: " + ftm;
                sBLog.logInfoVerbose("onTransferItemFinish", str2);
                // Same lock as SessionEventTask action 1, so the item counters and the
                // transfer-finished check never interleave.
                synchronized (owner.lock) {
                    InboundTransfer ibi3 = owner.service.findInbound(session.sessionId);
                    if (ibi3 != null) {
                        String targetUrl = ftm.targetUrl;
                        // A non-empty target URL counts as a success and adds the item's
                        // downloaded size to receivedBytes; a null or empty one counts as a
                        // failure.
                        if (targetUrl != null && targetUrl.length() != 0) {
                            File file = new File(ftm.targetUrl);
                            ibi3.receivedCount++;
                            ibi3.receivedBytes += ftm.downloadedSize;
                            sBLog.logInfoVerbose("onTransferItemFinish", "sessionID [" + session.sessionId + "] " + MaskUtils.maskPathIfNeeded(file.getPath()));
                            String targetPath = ftm.targetUrl;
                            Intrinsics.checkNotNull(targetPath);
                            AppLogger sharingLog = SharingUtils.log;
                            Context applicationContext = owner.service.getApplicationContext();
                            // Only files saved under the default save path join the received-file
                            // list, while the success is counted either way.
                            if (StringMatcher.startsWith(targetPath, SharingUtils.getDefaultSavePath(applicationContext))) {
                                ibi3.addReceivedFile(file);
                            }
                            ibi3.successCount++;
                        } else {
                            ibi3.failedCount++;
                        }
                        // Every finished item resets the current item's byte count to 0 and
                        // reports status 1005 before the completion check.
                        ibi3.setStatus(1005, null);
                        ibi3.currentItemBytes = 0L;
                        ibi3.updateTimestamp();
                        owner.service.getTransferManager().notifyReceivingStatus(ibi3);
                        // Completion needs exact equality; for example 4 successes plus 1 failure
                        // of 5 sets status 1008.
                        if (ibi3.successCount + ibi3.failedCount == ibi3.totalCount) {
                            ibi3.setStatus(1008, null);
                            InboundTransferManager inboundTransferManager2 = owner.service.getTransferManager();
                            // When no listener takes the completed transfer, stateStore records it
                            // as completed instead.
                            if (!inboundTransferManager2.handleInboundTransfer(ibi3, new TransferEventNotifier(inboundTransferManager2, ibi3), null)) {
                                owner.stateStore.updateCompleted(ibi3);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
