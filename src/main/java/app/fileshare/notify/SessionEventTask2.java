/*
 * Handles two session-end events on the receiver service's handler. Type 0 is a cancelled session,
 * posted by TransferCallbacks.onTransferFinish; any other type, posted as 1 by
 * onTransferResumeFailed, is a failed resume. Both branches look up the transfer by session id,
 * lower the shared receiving count by one, schedule the service to stop, and close the transfer,
 * which is null when no transfer matches.
 */
package app.fileshare.notify;

import app.util.AppLogger;
import app.filetype.SharingUtils;
import app.fileshare.InboundTransfer;
import app.transfer.notify.InboundTransferManager;
import app.transfer.notify.ReceivingErrorNotifier;
import fileshare.transfer.FileShareDeviceSessionInfo;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;

public final class SessionEventTask2 implements Runnable {
    public final int type;
    public final ReceiverService service;
    public final FileShareDeviceSessionInfo session;

    public SessionEventTask2(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, ReceiverService receiverService, int i) {
        this.type = i;
        this.session = fileShareDeviceSessionInfo;
        this.service = receiverService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReceiverService receiverService = this.service;
        FileShareDeviceSessionInfo fileShareDeviceSessionInfo = this.session;
        switch (this.type) {
            case 0:
                ReceiverService.LOG.logInfo("handleSessionCancelEvent", "session: " + fileShareDeviceSessionInfo);
                InboundTransfer transfer = receiverService.findBySessionId(fileShareDeviceSessionInfo.sessionId);
                if (transfer != null) {
                    // State 1003 is reported only when a transfer matches; the rest of the branch
                    // runs either way.
                    receiverService.notifySessionState(fileShareDeviceSessionInfo, transfer, 1003);
                }
                // Sets the count to rCount minus one, for example from 2 to 1, whether or not a
                // transfer was found.
                SharingUtils.setCurrentReceivingCount(SharingUtils.rCount - 1);
                AppLogger logger2 = ReceiverService.LOG;
                // The log shows the notification id, or "NULL" when no transfer matched.
                Object obj = "NULL";
                if (transfer != null) {
                    obj = Integer.valueOf(transfer.notificationId);
                }
                logger2.logInfoVerbose("handleSessionCancelEvent", "DB - add: " + obj + " Receiving# : " + SharingUtils.rCount);
                receiverService.scheduleStop();
                // onTransferClosed is called even when the transfer is null.
                receiverService.onTransferClosed(transfer);
                return;
            default:
                ReceiverService.LOG.logInfo("handleTransferResumeFailedEvent", "session: " + fileShareDeviceSessionInfo);
                InboundTransfer transfer2 = receiverService.findBySessionId(fileShareDeviceSessionInfo.sessionId);
                if (transfer2 != null) {
                    receiverService.handleResumeFailed(transfer2);
                }
                InboundTransferManager transferManager = receiverService.getTransferManager();
                long j = fileShareDeviceSessionInfo.requestId;
                // The request is cleared only if handleInboundTransfer, given a
                // ReceivingErrorNotifier of kind 0, returns true.
                if (transferManager.handleInboundTransfer(j, new ReceivingErrorNotifier(j, 0), null)) {
                    receiverService.getTransferManager().clearRequest(fileShareDeviceSessionInfo.requestId);
                }
                SharingUtils.setCurrentReceivingCount(SharingUtils.rCount - 1);
                receiverService.scheduleStop();
                receiverService.onTransferClosed(transfer2);
                return;
        }
    }
}
