/*
 * Runs once URI list generation for a transfer completes. It resolves the transfer through
 * ServiceDependencies.findTransfer and stops if the ref is empty. It then logs the elapsed time,
 * pushes the totals to the progress listener, and copies the count, size and both flags onto the
 * entry in the service's internetTransfers list that has the same requestId. Finally it stores the
 * callback on the transfer and feeds URI_LIST_GENERATED to the transfer's state machine.
 */
package app.transfer5;

import messaging.MessengerReplyTarget;
import transfer.state.ResumeEvent;
import transfer.state.TransferStateMachine;
import app.util.AppLogger;

import com.samsung.android.aware.service.fileshare.sender.SenderService;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UriListGenerationTask records the result of a finished URI list generation on the
 * outbound transfer and moves its state machine on.
 */
public final class UriListGenerationTask implements Runnable {
    public final ServiceDependencies connector;
    public final OutboundTransferRef session;
    public final o2.d_2 callback;
    public final long totalSize;
    public final int totalCount;
    /**
     * Copied into the matching list entry's isFolderShare field; isEncrypted goes into
     * isAlbumShare.
     */
    public final boolean isResumable;

    public final boolean isEncrypted;

    public UriListGenerationTask(
            ServiceDependencies connector,
            OutboundTransferRef session,
            o2.d_2 callback,
            long totalSize,
            int totalCount,
            boolean isResumable,
            boolean isEncrypted
    ) {
        this.connector = connector;
        this.session = session;
        this.callback = callback;
        this.totalSize = totalSize;
        this.totalCount = totalCount;
        this.isResumable = isResumable;
        this.isEncrypted = isEncrypted;
    }

    @Override
    public final void run() {
        ServiceDependencies dependencies = this.connector;
        OutboundTransferRef session = this.session;
        o2.d_2 callback = this.callback;
        long totalSize = this.totalSize;
        int totalCount = this.totalCount;

        // findTransfer has already logged the missing transfer, so nothing else happens on this
        // path.
        OutboundTransfer outboundTransfer = ServiceDependencies.findTransfer(session, "notifyUriGenerationSuccess");
        if (outboundTransfer == null) {
            return;
        } else {
            SenderService service = dependencies.service;
            service.getClass();
            OutboundTransfer outTransfer = outboundTransfer;
            // Milliseconds since uriGenStartTime, used only for the log line.
            long uriGenTime = System.currentTimeMillis() - outTransfer.uriGenStartTime;
            String functionName = "onUriListGenerated";
            AppLogger logger = SenderService.log;
            logger.logInfoBuffered(functionName, uriGenTime + " / " + outTransfer.uriGenStartTime + " totalCount :" + totalCount + " totalSize : " + totalSize + " outboundTransfer = [" + outTransfer + "]");
            MessengerReplyTarget startState = outTransfer.progressListener;
            int totalFiles = totalCount;
            startState.setTotals(totalFiles, totalSize);
            CopyOnWriteArrayList outList = service.internetTransfers;
            // The size is read once before the scan. If no entry shares the requestId, the list is
            // left unchanged.
            int size = outList.size();
            int i = 0;
            while (i < size) {
                OutboundTransfer matchedOutboundTransfer = (OutboundTransfer) outList.get(i);
                // Only the first entry whose requestId matches is updated; the loop then breaks.
                if (matchedOutboundTransfer.requestId != outTransfer.requestId) {
                    ++i;
                    continue;
                }

                int totalFiles1 = totalCount;
                ((OutboundTransfer) matchedOutboundTransfer).totalFiles = totalFiles1;
                long totalSize1 = totalSize;
                ((OutboundTransfer) matchedOutboundTransfer).totalSize = totalSize1;
                boolean resumable = this.isResumable;
                ((OutboundTransfer) matchedOutboundTransfer).isFolderShare = resumable;
                boolean encrypted = this.isEncrypted;
                ((OutboundTransfer) matchedOutboundTransfer).isAlbumShare = encrypted;
                outList.set(i, matchedOutboundTransfer);
                break;
            }

            // The callback is stored before processEvent runs, so it is already on the transfer
            // when the state machine handles URI_LIST_GENERATED.
            outTransfer.uriGenerationDisposable = callback;
            TransferStateMachine stateHolder = outTransfer.stateHolder;
            stateHolder.getClass();
            stateHolder.processEvent(ResumeEvent.URI_LIST_GENERATED);
            logger.logInfoVerbose(functionName, "uri list generation process finished");
        }
    }
}
