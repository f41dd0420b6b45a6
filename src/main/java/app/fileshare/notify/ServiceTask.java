/*
 * Runs one of three receiver-service maintenance jobs, picked by the type given at construction: 0
 * deletes stored notifications, 1 shuts the service down, and any other value purges stale
 * database entries.
 */
package app.fileshare.notify;

import android.database.SQLException;

import app.fileshare.InboundDbAdapter;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;

public final class ServiceTask implements Runnable {
    public final int type;
    public final ReceiverService service;

    public ServiceTask(ReceiverService receiverService, int i) {
        this.type = i;
        this.service = receiverService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReceiverService receiverService = this.service;
        switch (this.type) {
            case 0:
                // An SQLException from the delete is logged and swallowed, so the task still ends
                // normally.
                try {
                    InboundDbAdapter inboundDbAdapter = receiverService.dbAdapter;
                    inboundDbAdapter.deleteNotifications();
                    return;
                } catch (SQLException e) {
                    ReceiverService.LOG.logError("deletedNotification", "SQLException " + e);
                    return;
                }
            case 1:
                ReceiverService.LOG.logInfoVerbose("setDelayedStopService", "ReceiverService shut down...");
                // Resources are released before stopSelf is called.
                receiverService.releaseResources();
                receiverService.stopSelf();
                return;
            default:
                InboundDbAdapter inboundDbAdapter2 = receiverService.dbAdapter;
                // Skips the purge when the service has no database adapter.
                if (inboundDbAdapter2 != null) {
                    inboundDbAdapter2.purgeStale();
                    return;
                }
                return;
        }
    }
}
