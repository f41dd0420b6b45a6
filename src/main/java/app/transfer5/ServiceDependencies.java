/*
 * Turns raw status callbacks for an outbound transfer into state changes on the owning
 * SenderService. updateTransferStatus first resolves the transfer through findTransfer. It then
 * either forwards the raw values when no session entry exists in outboundByShareId, or merges them
 * into that entry. The merge can hold, rewrite or pass through the incoming status, notifies the
 * transfer's progress listener, and on a finishing status refreshes and removes the transfer and
 * sends the live-update intent. The entry is mutated in place and written back to the map.
 */
package app.transfer5;

import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;

import logging.LoggerFactory;
import app.util.AppLogger;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.dalvovex.api.TransferStatus;
import com.samsung.android.dalvovex.api.TransferStatusType;

import java.util.HashMap;

import messaging.MessengerReplyTarget;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * ServiceDependencies forwards callbacks about an outbound transfer
 * to the SenderService that owns it.
 */
public final class ServiceDependencies {

    public static final AppLogger LOG = LoggerFactory.create("SenderServiceConnector", "FSA");

    public final SenderService service;

    public final Handler handler;

    public ServiceDependencies(SenderService senderService, Handler handler) {
        Intrinsics.checkNotNullParameter(senderService, "senderService");
        this.service = senderService;
        this.handler = handler;
    }

    /**
     * Returns the transfer held by the ref, or logs under functionName and returns null when the
     * ref no longer holds one. Every caller shown returns early on null.
     */
    public static OutboundTransfer findTransfer(OutboundTransferRef outboundTransferRef, String functionName) {
        OutboundTransfer outboundTransfer;
        if ((outboundTransfer = (OutboundTransfer) outboundTransferRef.outboundTransferRef.get()) == null) {
            LOG.logError(functionName, "outboundTransfer no longer exists");
            outboundTransfer = null;
        }
        return outboundTransfer;
    }

    public final void updateTransferStatus(
            OutboundTransferRef outboundTransferRef,
            String sessionId,
            String fileName,
            Uri fileUri,
            long fileSize,
            long sentSize,
            int sendingStatus,
            int fileNumber,
            int successfulFileCount) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");

        OutboundTransfer outboundTransfer = findTransfer(outboundTransferRef, "notifyTransferStatusUpdated");
        if (outboundTransfer == null) {
            return;
        }

        SenderService senderService = this.service;
        senderService.getClass();

        HashMap outboundMap = senderService.outboundByShareId;

        OutboundTransfer sessionTransfer = (OutboundTransfer) outboundMap.get(sessionId);
        // With no session entry, the status is built from the transfer's stored fields, but
        // sendingStatus and fileNumber come from this call. A null capability becomes an empty
        // string.
        if (sessionTransfer == null) {
            SenderService.log.logError("onUpdateTransferStatus", "OutboundTransfer information is null");

            String transferSessionId = outboundTransfer.sessionId;
            String transferFileName = outboundTransfer.fileName;
            Uri transferUri = outboundTransfer.uri;
            long transferFileSize = outboundTransfer.fileSize;
            long transferSentSize = outboundTransfer.sentSize;
            int successCount = outboundTransfer.processingSuccessfulFileCount;
            int failedCount = outboundTransfer.processingFailedFileCount;
            JSONObject capability = outboundTransfer.secFsaCap;
            String capabilityJson;
            if (capability == null || (capabilityJson = capability.toString()) == null) {
                capabilityJson = "";
            }

            TransferStatus status = new TransferStatus(transferSessionId, transferFileName, transferUri, transferFileSize, transferSentSize, sendingStatus, fileNumber, successCount, failedCount, capabilityJson, null);

            MessengerReplyTarget progressListener = outboundTransfer.progressListener;
            progressListener.onStatusChanged(status);
            // Only codes 13 and 14 remove the transfer on this path.
            if (sendingStatus == 13 || sendingStatus == 14) {
                this.service.removeOutboundTransfer(outboundTransfer);
            }
        } else {
            String statusName = TransferStatusType.nameFromCode(sessionTransfer.sendingStatus);
            statusName = "[prevdata] " + sessionTransfer + " " + statusName;
            SenderService.log.logInfoVerbose("onUpdateTransferStatus", statusName);

            // Sizes are always copied into the entry, whichever status branch follows.
            sessionTransfer.sentSize = sentSize;
            sessionTransfer.fileSize = fileSize;
            // A finished status on the last file is held as 7 and written back without notifying
            // the listener. For example, fileNumber 2 with totalFiles 3 gives 2 + 1 == 3.
            if (sendingStatus == 4 && fileNumber + 1 == sessionTransfer.totalFiles) {
                sessionTransfer.sendingStatus = 7;
                sessionTransfer.fileName = fileName;
                sessionTransfer.uri = fileUri;
                sessionTransfer.fileNumber = fileNumber;
                outboundMap.replace(sessionId, sessionTransfer);
                SenderService.log.logDebug("onUpdateTransferStatus", "[WAITING_SESSION_FINISHED]");
            } else {
                BaseBundle extras = sessionTransfer.extras;
                // A later status 2 on an entry held at 7 becomes 4 only if extras lacks
                // serviceVersion or has it as 0. fileNumber is decremented so the completeness
                // check below counts the same last file. extras must be non-null here, or
                // checkNotNull throws.
                if (sendingStatus == 2 && sessionTransfer.sendingStatus == 7) {
                    Intrinsics.checkNotNull(extras);
                    int versionSupported = extras.getInt("serviceVersion", 0);
                    if (versionSupported == 0) {
                        sessionTransfer.sendingStatus = 4;
                        SenderService.log.logInfoBuffered("onUpdateTransferStatus", "WAITING_SESSION_FINISHED => [TRANSPORT_FINISHED]");
                        fileNumber--;
                    }
                } else if (sendingStatus == 10) {
                    // Status 10 is rewritten as 4 and the failed count is derived. For example,
                    // totalFiles 5 with 3 successes records 2 failures.
                    fileNumber--;
                    sessionTransfer.fileName = fileName;
                    sessionTransfer.uri = fileUri;
                    sessionTransfer.fileNumber = fileNumber;
                    sessionTransfer.processingSuccessfulFileCount = successfulFileCount;
                    sessionTransfer.processingFailedFileCount = sessionTransfer.totalFiles - successfulFileCount;
                    sessionTransfer.sendingStatus = 4;
                    SenderService.log.logInfoBuffered("onUpdateTransferStatus", "TRANSPORT_FILE_PROCESSING => [TRANSPORT_FINISHED]");
                } else {
                    // Statuses below 5, except 2, update uri and fileNumber. Status 2 leaves them
                    // unchanged.
                    if (sendingStatus < 5 && sendingStatus != 2) {
                        sessionTransfer.uri = fileUri;
                        sessionTransfer.fileNumber = fileNumber;
                    }
                    if (sendingStatus == 5 || sendingStatus == 6) {
                        SenderService.log.logInfoBuffered("onUpdateTransferStatus", "CANCELED OR ERROR");
                        // fileNumber becomes -1 on codes 5 or 6 unless the entry's previous status
                        // was 3. The entry's status is overwritten only on the line after this
                        // check.
                        if (sessionTransfer.sendingStatus != 3) {
                            sessionTransfer.fileNumber = -1;
                        }
                    }
                    sessionTransfer.sendingStatus = sendingStatus;
                    sessionTransfer.fileName = fileName;
                }
                outboundMap.replace(sessionId, sessionTransfer);

                // The listener comes from the resolved transfer, not from the map entry, but the
                // status it receives is built from the merged entry.
                TransferStatus updatedStatus = SenderService.buildTransferStatus(sessionTransfer, sessionId, sessionTransfer.fileNumber, null);
                MessengerReplyTarget listener = outboundTransfer.progressListener;
                listener.onStatusChanged(updatedStatus);

                int currentStatus = sessionTransfer.sendingStatus;
                // Transfer finished
                if (currentStatus > 3 && currentStatus != 7 && currentStatus != 20) {
                    if (currentStatus == 4) {
                        int transferdFiles = fileNumber + 1;
                        //여러개의 파일을 전송 할 경우 중간에 Transfer

                        if (transferdFiles < sessionTransfer.totalFiles) {
                            return;
                        }
                    }
                    // When extras sets request_custom_control and the status is 4, the connection
                    // is neither refreshed nor removed, but the live-update intent is still sent.
                    // extras must be non-null, or checkNotNull throws.
                    boolean CustomControl = false;
                    Intrinsics.checkNotNull(extras);
                    if (extras.getBoolean("request_custom_control")
                        && sessionTransfer.sendingStatus == 4) {
                        CustomControl = true;
                    }

                    if (!CustomControl) {
                        this.service.refreshConnection(outboundTransfer);
                        this.service.removeOutboundTransfer(outboundTransfer);
                    }
                    senderService.sendShareLiveUpdateStateIntent(sessionTransfer);
                }
            }
        }
    }
}
