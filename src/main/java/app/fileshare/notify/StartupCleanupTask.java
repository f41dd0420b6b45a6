/*
 * Prepares the receiver service's database adapter and, when cleanup is due, deletes stored
 * notifications and purges stale entries; the caller captures both timestamps and passes them in.
 */
package app.fileshare.notify;

import android.database.SQLException;

import app.fileshare.InboundDbAdapter;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;

public final class StartupCleanupTask implements Runnable {
    public final ReceiverService service;
    public final long lastCleanupTime;
    public final long currentTime;

    public StartupCleanupTask(ReceiverService receiverService, long j, long j2) {
        this.service = receiverService;
        this.lastCleanupTime = j;
        this.currentTime = j2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReceiverService receiverService = this.service;
        long j = this.lastCleanupTime;
        long j2 = this.currentTime;
        try {
            InboundDbAdapter inboundDbAdapter = receiverService.dbAdapter;
            if (inboundDbAdapter == null) {
                return;
            }
            inboundDbAdapter.initialize();
            // Cleanup runs when lastCleanupTime is 0 or currentTime is later; with a last time of
            // 500, a current time of 500 skips it and 501 runs it.
            if (j == 0 || j2 > j) {
                inboundDbAdapter.deleteNotifications();
                inboundDbAdapter.purgeStale();
            }
        } catch (SQLException e) {
            ReceiverService.LOG.logError("onCreate", "SQLException " + e);
        }
    }
}
