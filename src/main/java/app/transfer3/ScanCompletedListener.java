/*
 * Completes one media scan started by CacheHelper.scanFile. It stops the scan timer and counts the
 * file as a success in the session totals. It records the content URI when one is given, reports
 * the scanned path to the transfer callbacks, and finally calls finishItem.
 */
package app.transfer3;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.fileshare.notify.TransferCallbacks;
import app.future.ShareUtils;
import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.ProcessingItem;
import kotlin.jvm.internal.Intrinsics;
import perflog.PerformanceLogger;

import java.util.List;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final TransferItem item;
    public final  CacheHelper owner;


    public ScanCompletedListener(CacheHelper owner, TransferItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void onScanCompleted(String path, Uri uri) {
        CacheHelper cacheHelper = owner;
        TransferItem item = this.item;
        
        // Balances the timer start in scanFile. Every scan shares the same task record.
        PerformanceLogger.stopTiming(cacheHelper.scanTask);


        ReceiverTransferSession session = cacheHelper.session;

        Intrinsics.checkNotNull(path);

        Intrinsics.checkNotNullParameter(item, "item");
        FileShareDeviceSessionInfo sessionInfo;
        // The increment and the snapshot share one lock with finishItem's read, so the reported
        // info and the final totals agree. The file counts as a success even when the scanner
        // returns no URI.
        synchronized (session.sessionInfo) {
            session.sessionInfo.processingSuccessfulFileCount += 1;
            sessionInfo = new FileShareDeviceSessionInfo(session.sessionInfo);
            Uri addedUri = uri;
            // A null URI is not added, so pendingUris holds only URIs the scanner actually
            // returned.
            if (addedUri != null) {
                session.pendingUris.add(addedUri);
            }
        }

        ItemSink iItemCallback = session.statusListener;
        ReceiverSessionManager receiverSessionManager = (ReceiverSessionManager) iItemCallback;
        receiverSessionManager.getClass();

     // The callback receives a list holding only this file's path and URI.
     List<ProcessingItem> processingItemList =
                    ShareUtils.asSingletonList(new ProcessingItem(path, uri));
       Object transferCallbacks = receiverSessionManager.listener;
        TransferCallbacks callbacksObject = (TransferCallbacks) transferCallbacks;
        callbacksObject.onProcessingItemFinish(sessionInfo, processingItemList);

                
        // Called last, so the success count already includes this file when finishItem compares
        // the totals.
        cacheHelper.finishItem();
    }
}
