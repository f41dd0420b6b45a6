/*
 * Background thread that drains the static statusQueue and forwards each TransferItem to the
 * profile's notifyTransferEvent, skipping items without a title or status and TRANSPORT_FINISHED
 * items. It loops until running becomes false or the thread is interrupted; an interrupt while
 * blocked in take ends the loop. On exit the queue is cleared. Because the queue is static, it is
 * shared by every instance.
 */
package app.solsalix;

import logbuffer.LogConfig;
import logging.LoggerFactory;
import app.fileshare2.TransferItem;
import app.util.AppLogger;

import com.samsung.android.dalvovex.api.TransferStatusType;

import java.util.concurrent.LinkedBlockingQueue;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressHandlerThread extends Thread {
    public static final AppLogger LOG;
    /**
     * This is a raw queue, and run casts every element to TransferItem, so only TransferItem
     * objects may be put on it.
     */
    public static final LinkedBlockingQueue statusQueue;
    public boolean running = false;
    public final FtcpProfile api;

    static {
        LogConfig companion = AppLogger.eventLog;
        LOG = LoggerFactory.getLogger("ProgressHandlerThread", "FTCP");
        statusQueue = new LinkedBlockingQueue();
    }

    public ProgressHandlerThread(FtcpProfile ftcpProfile) {
        Intrinsics.checkNotNullParameter(ftcpProfile, "mFtcpApi");
        this.api = ftcpProfile;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        setName("ProgressHandlerThread");
        this.running = true;
        while (this.running && !Thread.currentThread().isInterrupted()) {
            try {
                Object take = statusQueue.take();
                Intrinsics.checkNotNullExpressionValue(take, "take(...)");
                TransferItem transferItem = (TransferItem) take;
                // TRANSPORT_FINISHED items are dropped here; handleEvent reports those itself
                // through notifyTransferEvent.
                if (transferItem.title != null && transferItem.status != null && transferItem.status != TransferStatusType.TRANSPORT_FINISHED) {
                    this.api.notifyTransferEvent(transferItem);
                }
            } catch (InterruptedException e) {
                // The error is logged only if running was still true, so an interrupt that comes
                // after running has been cleared stays silent.
                if (this.running) {
                    LOG.logError("getStatusFromQueue", "Taking progress status interrupted");
                }
                this.running = false;
            }
        }
        // Leftover items are discarded on exit. Since the queue is static, this also drops items
        // that any other instance has not yet taken.
        statusQueue.clear();
    }
}
