/*
 * Runs one of two receiver-service jobs for a request id, on whatever thread executes it. Type 0
 * deletes the request's saved state, first the sender-session row and then FendaRex's saved state,
 * and logs how long that took. Type 1 handles a failed initialization, reporting it as either a
 * failed new request or a failed resume, and then schedules the service to stop.
 */
package app.fileshare.notify;

import android.content.Context;

import app.text.StringFormat;

import app.fendarex.FendaRexManager;
import app.transfer.notify.ReceivingErrorNotifier;
import app.fileshare.InboundTransfer;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

public final class SavedStateTask implements Runnable {
    public final int type;
    public final long requestId;
    public final ReceiverService service;

    /**
     * The argument order picks the job. (requestId, service) builds type 1, the
     * initialization-failure handler that TransferCallbacks.onInitializationFailure posts, while
     * (service, requestId) builds type 0, the saved-state delete.
     */
    public SavedStateTask(long j, ReceiverService receiverService) {
        this.type = 1;
        this.requestId = j;
        this.service = receiverService;
    }

    public SavedStateTask(ReceiverService receiverService, long j) {
        this.type = 0;
        this.service = receiverService;
        this.requestId = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReceiverService receiverService = this.service;
        long j = this.requestId;
        switch (this.type) {
            case 0:
                long currentTimeMillis = System.currentTimeMillis();
                TransferStateDb transferStateDb = receiverService.transferStateDb;
                // The sender-session row is deleted before FendaRexManager.deleteSavedState runs,
                // and both use the service's transferStateDb.
                transferStateDb.getSenderSessionDao().deleteByRequestId(j);
                Context applicationContext = receiverService.getApplicationContext();
                TransferStateDb transferStateDb2 = receiverService.transferStateDb;
                FendaRexManager.deleteSavedState(applicationContext, j, transferStateDb2);
                ReceiverService.LOG.logDebug("deleteSavedState", StringFormat.concat(System.currentTimeMillis() - currentTimeMillis, "saved state deleted in ", " ms"));
                return;
            default:
                ReceiverService.LOG.logInfo("handleInitializationFailure", "request ID: " + j);
                // Whether a transfer with this request id is known decides the path. With no
                // transfer, a new request failed: it is notified with ReceivingErrorNotifier kind
                // 1 and closed by onRequestFailed. With an existing transfer, a resume failed: it
                // uses kind 0 and onTransferClosed.
                InboundTransfer transfer = receiverService.findByRequestId(j);
                if (transfer == null) {
                    ReceiverService.LOG.logError("handleInitializationFailure", "initialization failed, request ID: " + j);
                    // The request is cleared and the failure reported only when
                    // handleInboundTransfer returns true.
                    if (receiverService.getTransferManager().handleInboundTransfer(j, new ReceivingErrorNotifier(j, 1), null)) {
                        receiverService.getTransferManager().clearRequest(j);
                        receiverService.onRequestFailed(j);
                    }
                } else {
                    ReceiverService.LOG.logError("handleInitializationFailure", "initialization failed when resuming, request ID: " + j);
                    if (receiverService.getTransferManager().handleInboundTransfer(j, new ReceivingErrorNotifier(j, 0), null)) {
                        receiverService.getTransferManager().clearRequest(j);
                        receiverService.onTransferClosed(transfer);
                    }
                }
                // Reached on both paths, whatever handleInboundTransfer returned.
                receiverService.scheduleStop();
                return;
        }
    }
}
