/*
 * Reports a URI-generation or resume outcome for one transfer to the SenderService, with `type`
 * choosing which. Each branch first resolves the weak reference through findTransfer with a label
 * naming the event. When that yields null, the branch does nothing. Type 0 reports a failed
 * resume, type 1 only logs that generation is under way, and any other type handles a failed
 * generation.
 */
package app.transfer5;

import com.samsung.android.aware.service.fileshare.sender.SenderService;

import app.util.AppLogger;

public final class UriGenerationCallbackTask implements Runnable {
    public final int type;
    public final OutboundTransferRef outboundTransferRef;
    public final ServiceDependencies serviceDependencies;

    public UriGenerationCallbackTask(ServiceDependencies serviceDependencies, OutboundTransferRef outboundTransferRef, int type) {
        this.type = type;
        this.serviceDependencies = serviceDependencies;
        this.outboundTransferRef = outboundTransferRef;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                OutboundTransferRef outboundTransferRef = this.outboundTransferRef;
                ServiceDependencies serviceDependencies = this.serviceDependencies;
                serviceDependencies.getClass();
                // A null result ends the task without reporting the resume failure.
                OutboundTransfer resumedTransfer = ServiceDependencies.findTransfer(outboundTransferRef, "notifyTransferResumeFailed");
                if (resumedTransfer != null) {
                    serviceDependencies.service.onTransferResumeFailed(resumedTransfer);
                    return;
                }
                return;
            case 1:
                ServiceDependencies serviceDependencies2 = this.serviceDependencies;
                OutboundTransfer generatingTransfer = ServiceDependencies.findTransfer(this.outboundTransferRef, "notifyUriGenerating");
                if (generatingTransfer != null) {
                    serviceDependencies2.service.getClass();
                    AppLogger appLogger = SenderService.log;
                    appLogger.logDebug("onUriListGenerating", "outboundTransfer = [" + generatingTransfer + "]");
                    return;
                }
                return;
            // Every type other than 0 or 1 takes the generation-failure path.
            default:
                ServiceDependencies serviceDependencies3 = this.serviceDependencies;
                OutboundTransfer failedTransfer = ServiceDependencies.findTransfer(this.outboundTransferRef, "notifyUriGenerationFailed");
                if (failedTransfer != null) {
                    SenderService senderService = serviceDependencies3.service;
                    senderService.getClass();
                    AppLogger appLogger2 = SenderService.log;
                    appLogger2.logInfoBuffered("onUriListGenerationFailed", "called with: outboundTransfer = [" + failedTransfer + "]");
                    // The listener gets status (-1, 3) first. The transfer is then removed from
                    // the service, and the connection is refreshed last.
                    failedTransfer.progressListener.sendStatus(-1, 3);
                    senderService.removeOutboundTransfer(failedTransfer);
                    senderService.refreshConnection(failedTransfer);
                    return;
                }
                return;
        }
    }
}
