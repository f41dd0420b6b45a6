/*
 * Consumer with two modes, fixed by which constructor is used, that tells a pending request's
 * client about an InboundTransfer. The String constructor sets kind 0 and sends a custom text
 * message with the request ID as a Message with what 5. The manager constructor sets kind 1 and
 * builds a full ReceivingStatus from the transfer: IDs, counts and sizes, a TransferStatusType
 * mapped from the numeric status, a parent folder and JSON metadata. It then hands that status to
 * the session's dispatchStatus. InboundTransferManager.notifyReceivingStatus uses kind 1.
 */
package app.transfer.notify;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.samsung.android.dalvovex.api.ReceivingStatus;
import com.samsung.android.dalvovex.api.TransferStatusType;

import app.fileshare.InboundTransfer;

import java.nio.file.Paths;
import java.util.function.Consumer;

import org.json.JSONObject;

import app.fileshare.notify.PendingRequest;
import app.messaging.ClientMessenger;

import strings.StringFormat;

import app.util.AppLogger;

public final class TransferEventNotifier implements Consumer {

    public final InboundTransfer transfer;

    /**
     * Holds a String message for kind 0 and the InboundTransferManager for kind 1; accept casts it
     * according to kind.
     */
    public final Object source;

    public final int kind;

    public TransferEventNotifier(InboundTransfer info, String message) {
        this.kind = 0;
        this.transfer = info;
        this.source = message;
    }

    public TransferEventNotifier(InboundTransferManager inboundTransferManager, InboundTransfer inboundTransfer) {
        this.kind = 1;
        this.source = inboundTransferManager;
        this.transfer = inboundTransfer;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        String parentFolder;
        InboundTransfer transfer = this.transfer;
        Object source = this.source;
        int kind2 = this.kind;
        // The cast happens before the switch, so an argument that is not a PendingRequest fails in
        // either mode.
        PendingRequest it = (PendingRequest) obj;
        switch (kind2) {
            case 0:
                Intrinsics.checkNotNullParameter(it, "it");
                ClientMessenger session = it.session;
                long j = transfer.requestId;
                // getClass forces a NullPointerException when the request has no session.
                session.getClass();
                String message = (String) source;
                Intrinsics.checkNotNullParameter(message, "message");
                String sb2 = "requestId : " + j + ", message : " + message;
                ClientMessenger.logger.log("tryNotifyCustomMessage", sb2);
                // An inactive session drops the message after it has been logged.
                if (session.isActive()) {
                    Message obtain = Message.obtain(null, 5);
                    Bundle bundle = new Bundle();
                    bundle.putLong("requestId", j);
                    bundle.putString("customMessage", message);
                    obtain.setData(bundle);
                    session.sendMessage(obtain);
                    return;
                }
                return;

            default:
                Intrinsics.checkNotNullParameter(it, "it");
                ClientMessenger session2 = it.session;
                InboundTransferManager manager = (InboundTransferManager) source;
                manager.getClass();
                Parcelable.Creator<ReceivingStatus> creator = ReceivingStatus.CREATOR;
                ReceivingStatus.ReceivingStatusBuilder receivingStatusBuilder = new ReceivingStatus.ReceivingStatusBuilder();
                receivingStatusBuilder.requestId = transfer.requestId;
                receivingStatusBuilder.sessionId = transfer.sessionId;
                receivingStatusBuilder.deviceId = transfer.deviceId;
                receivingStatusBuilder.inboundId = transfer.inboundId;
                receivingStatusBuilder.fileName = transfer.fileName;
                receivingStatusBuilder.totalSuccessCount = transfer.successCount;
                receivingStatusBuilder.totalCount = transfer.totalCount;
                receivingStatusBuilder.totalSize = transfer.totalSize;
                // receivedSize comes from a method call on the transfer, unlike the other values,
                // which are read from fields.
                receivingStatusBuilder.receivedSize = transfer.receivedSize();
                // TRANSPORT_ERROR is the starting value, and any code without its own case keeps
                // it. Codes 1001, 1006 and 1007 keep it silently; any unlisted code, such as 1009,
                // logs a warning first. Example: 1002 gives TRANSPORTING, while 1009 gives a
                // warning and TRANSPORT_ERROR.
                TransferStatusType transferStatusType = TransferStatusType.TRANSPORT_ERROR;
                int i = transfer.statusCode;
                switch (i) {
                    case 1000:
                        transferStatusType = TransferStatusType.READY_FOR_TRANSPORT;
                        break;
                    case 1001:
                        break;
                    case 1002:
                        transferStatusType = TransferStatusType.TRANSPORTING;
                        break;
                    case 1003:
                        transferStatusType = TransferStatusType.TRANSPORT_CANCELLED;
                        break;
                    case 1004:
                        transferStatusType = TransferStatusType.TRANSPORT_FILE_PROCESSING;
                        break;
                    case 1005:
                        transferStatusType = TransferStatusType.TRANSPORT_FINISHED;
                        break;
                    case 1006:
                    case 1007:
                        break;
                    case 1008:
                        transferStatusType = TransferStatusType.WAITING_SESSION_FINISHED;
                        break;
                    // The default label sits in the middle of the switch, but it still catches
                    // only unlisted values, and its break stops fall-through into case 1010.
                    default:
                        String formatCode = StringFormat.formatCode(i, "do not get status [", "]");
                        AppLogger appLogger = InboundTransferManager.LOG;
                        appLogger.logWarning("getTransferStatusType", formatCode);
                        break;
                    case 1010:
                        transferStatusType = TransferStatusType.RECEIVER_MEMORY_FULL;
                        break;
                    case 1011:
                        transferStatusType = TransferStatusType.CUSTOM_CONTROL_FINISHED;
                        break;
                    case 1012:
                        transferStatusType = TransferStatusType.TRANSPORT_SUSPENDED;
                        break;
                    case 1013:
                        transferStatusType = TransferStatusType.TRANSPORT_RESUMED;
                        break;
                    case 1014:
                        transferStatusType = TransferStatusType.TRANSPORT_ERROR_RESUME_FAILED;
                        break;
                    case 1015:
                        transferStatusType = TransferStatusType.TRANSPORT_CANCELLED_SAMSUNG_ACCOUNT_SIGNOUT;
                        break;
                }
                // The builder stores the numeric code of the chosen type, not the enum itself.
                receivingStatusBuilder.transferStatusType = transferStatusType.code;
                receivingStatusBuilder.transferStatusDetails = transfer.transferStatusDetails;
                String parentFolder2 = transfer.folderPath;
                // A null or empty folder path falls back to the default folder under a public
                // external-storage directory named by a string resource. Because getDefaultFolder
                // receives null, it always takes its resource-comparison branch.
                if (parentFolder2 != null && parentFolder2.length() != 0) {
                    parentFolder = transfer.folderPath;
                } else {
                    parentFolder = Paths.get(Environment.getExternalStoragePublicDirectory(manager.context.getString(2131624085))
                            .getAbsolutePath(), manager.getDefaultFolder(null)).toString();
                }
                receivingStatusBuilder.parentFolder = parentFolder;
                JSONObject metadata = transfer.extras;
                String jSONObject;
                // Missing extras, or a null text from toString, give an empty metadata string.
                if (metadata == null || (jSONObject = metadata.toString()) == null) {
                    jSONObject = "";
                }
                receivingStatusBuilder.metadata = jSONObject;
                // Unlike kind 0, this mode makes no isActive check here; delivery is left to
                // dispatchStatus.
                session2.dispatchStatus(receivingStatusBuilder.build());
                return;
        }
    }
}
