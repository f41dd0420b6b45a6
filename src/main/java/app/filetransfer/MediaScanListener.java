/*
 * Completion callback for one media-scanned file, belonging to a group of scans that share a
 * pending counter. Each callback counts a success on the session, sets the owner package on the
 * scanned URI, and emits the path and URI as a ProcessingItem. The callback that brings the
 * counter to zero completes the emitter.
 */
package app.filetransfer;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.util.AppLogger;
import app.util.MaskUtils;

import java.util.concurrent.atomic.AtomicInteger;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final emitter.ItemEmitter completionListener;
    public final FileTransportHandler service;
    public final FtdSessionInfo session;
    /**
     * Shared by every listener in the batch and expected to start at the number of files submitted
     * for scanning.
     */
    public final AtomicInteger pendingCount;

    public MediaScanListener(FtdSessionInfo ftdSessionInfo, FileTransportHandler fileTransportHandler, emitter.ItemEmitter itemEmitter, AtomicInteger atomicInteger) {
        this.session = ftdSessionInfo;
        this.service = fileTransportHandler;
        this.completionListener = itemEmitter;
        this.pendingCount = atomicInteger;
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        FtdSessionInfo ftdSessionInfo = this.session;
        FileTransportHandler fileTransportHandler = this.service;
        emitter.ItemEmitter itemEmitter = this.completionListener;
        AtomicInteger atomicInteger = this.pendingCount;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "path");
        FileTransportHandler.logger.logInfoVerbose("moveCacheFilesToSharedPath",
                format.StringFormat.concat("Completed to scan: uri = ", MaskUtils.maskUri(uri), ", path = ", MaskUtils.maskPath(str)));
        // The session object itself is the lock, so concurrent scan callbacks do not lose
        // increments.
        synchronized (ftdSessionInfo) {
            ftdSessionInfo.processingSuccessfulFileCount += 1L;
        }
        AppLogger mediaOwnerLogger = fileshare.transfer.ReceiverUtils.LOG;
        Object obj = fileTransportHandler.contextRef.get();
        kotlin.jvm.internal.Intrinsics.checkNotNull(obj);
        fileshare.transfer.ReceiverUtils.setOwnerPackageName((Context) obj, uri);
        itemEmitter.emit(new fileshare.transfer.ProcessingItem(str, uri));
        // Only the callback that reaches exactly zero completes the emitter. A counter that starts
        // at zero, or extra callbacks, go negative and never complete it.
        if (atomicInteger.decrementAndGet() == 0) {
            itemEmitter.complete();
        }
    }
}
