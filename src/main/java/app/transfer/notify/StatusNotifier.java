/*
 * Consumer with two modes, chosen by kind, that sends file-level updates for an InboundTransfer to
 * its pending request's client. Kind 0 treats payload as a ProcessingItem and reports the received
 * file's URI as a ReceivedFileUriStatus in a Message with what 2. Any other kind treats payload as
 * a TranscodingState and reports a TranscodingStatus with what 4. InboundTransferManager creates
 * kind 0 in insertDownloadedUris and kind 1 in notifyTranscodingStatus. Both modes log the status
 * and send only while the session is active.
 */
package app.transfer.notify;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.samsung.android.dalvovex.api.ReceivedFileUriStatus;
import com.samsung.android.dalvovex.api.TranscodingStatus;

import app.fileshare.InboundTransfer;

import java.io.File;
import java.util.function.Consumer;

import app.fileshare.notify.PendingRequest;
import app.messaging.ClientMessenger;

import transcode.TranscodingState;

import fileshare.transfer.ProcessingItem;

import app.util.AppLogger;

public final class StatusNotifier implements Consumer {

    public final InboundTransferManager manager;

    public final InboundTransfer transfer;

    /**
     * Holds a ProcessingItem for kind 0 and a TranscodingState otherwise; a payload that does not
     * match kind fails at the cast in accept.
     */
    public final Object payload;

    /**
     * Any value other than 0 takes the transcoding branch in accept.
     */
    public final int kind;

    public StatusNotifier(
            InboundTransferManager manager, InboundTransfer transfer, Object payload, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.transfer = transfer;
        this.payload = payload;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        InboundTransfer transfer = this.transfer;
        InboundTransferManager manager = this.manager;
        Object payload = this.payload;
        switch (this.kind) {
            case 0:
                PendingRequest it = (PendingRequest) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // getClass only forces a NullPointerException when no manager was given.
                manager.getClass();
                ProcessingItem processingItem = (ProcessingItem) payload;
                File file = new File(processingItem.path);
                // The item's own URI is preferred; only without one is the path converted, which
                // also grants the client access.
                Uri uri = processingItem.uri;
                if (uri == null) {
                    uri = InboundTransferManager.getUriForFile(manager.context, file);
                }
                ReceivedFileUriStatus fileUriStatus = null;
                AppLogger appLogger = InboundTransferManager.LOG;
                if (uri == null) {
                    appLogger.logWarning("getReceivingStatusForComplete", "uri is NULL");
                } else {
                    Parcelable.Creator<ReceivedFileUriStatus> creator = ReceivedFileUriStatus.CREATOR;
                    ReceivedFileUriStatus.ReceivedFileUriStatusBuilder receivedFileUriStatusBuilder = new ReceivedFileUriStatus.ReceivedFileUriStatusBuilder();
                    receivedFileUriStatusBuilder.requestId = transfer.requestId;
                    receivedFileUriStatusBuilder.inboundId = transfer.inboundId;
                    receivedFileUriStatusBuilder.sessionId = transfer.sessionId;
                    receivedFileUriStatusBuilder.deviceId = transfer.deviceId;
                    // The IDs come from the InboundTransfer, but the file name is the item's full
                    // path rather than a bare name.
                    receivedFileUriStatusBuilder.fileName = processingItem.path;
                    receivedFileUriStatusBuilder.fileUri = uri;
                    fileUriStatus = new ReceivedFileUriStatus(receivedFileUriStatusBuilder.requestId, receivedFileUriStatusBuilder.sessionId, receivedFileUriStatusBuilder.deviceId, receivedFileUriStatusBuilder.inboundId, receivedFileUriStatusBuilder.fileName, receivedFileUriStatusBuilder.fileUri);
                }
                if (fileUriStatus == null) {
                    appLogger.logError("notifyUpdateReceivedFileUri", "No receiving status found for request ID: " + transfer.requestId);
                    return;
                }
                ClientMessenger incomingSessionEvent = it.session;
                String obj2 = fileUriStatus.toString();
                Intrinsics.checkNotNullExpressionValue(obj2, "toString(...)");
                ClientMessenger.logger.log("tryNotifyUpdateReceivedFileUri", obj2);
                // When the session is inactive the status has already been logged and is then
                // dropped.
                if (incomingSessionEvent.isActive()) {
                    Message obtain = Message.obtain(null, 2);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("receivedFileUriStatus", fileUriStatus);
                    obtain.setData(bundle);
                    incomingSessionEvent.sendMessage(obtain);
                    return;
                }
                return;
            default:
                PendingRequest it2 = (PendingRequest) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                ClientMessenger incomingSessionEvent2 = it2.session;
                // This is the request ID that notifyTranscodingStatus wrote from the transcoding
                // file path.
                long j = transfer.requestId;
                manager.getClass();
                TranscodingState transcodingState = (TranscodingState) payload;
                Parcelable.Creator<TranscodingStatus> creator2 = TranscodingStatus.CREATOR;
                TranscodingStatus.TranscodingStatusBuilder transcodingStatusBuilder = new TranscodingStatus.TranscodingStatusBuilder();
                transcodingStatusBuilder.requestId = j;
                transcodingStatusBuilder.fileNumber = transcodingState.percent;
                transcodingStatusBuilder.percent = transcodingState.errorCode;
                TranscodingStatus.TranscodingStatusType transcodingStatusType = transcodingState.status;
                // A TranscodingState without a status makes checkNotNull throw, so nothing is
                // logged or sent.
                Intrinsics.checkNotNull(transcodingStatusType);
                transcodingStatusBuilder.status = transcodingStatusType.code;
                // The first argument is fixed at null and the last three at zero.
                TranscodingStatus build = new TranscodingStatus(null, transcodingStatusBuilder.requestId, transcodingStatusBuilder.status,
                        transcodingStatusBuilder.fileNumber, transcodingStatusBuilder.percent, 0L, 0, 0L);
                String obj3 = build.toString();
                Intrinsics.checkNotNullExpressionValue(obj3, "toString(...)");
                ClientMessenger.logger.log("tryNotifyUpdateTranscodingStatus", obj3);
                if (incomingSessionEvent2.isActive()) {
                    Message obtain2 = Message.obtain(null, 4);
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelable("transcodingStatus", build);
                    obtain2.setData(bundle2);
                    incomingSessionEvent2.sendMessage(obtain2);
                    return;
                }
                return;
        }
    }
}
