package fileshare.transfer;

import app.streaming.NetworkErrorCode;

import com.samsung.android.dalvovex.api.SuspendStatusDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiving service's side of the receiving transports (FendaRex sessions and the FTD/UPnP
 * server): asked to accept a new session and told about its items and its end. Implemented by
 * app.fileshare.notify.TransferCallbacks.
 */
public interface TransferHost {
    /** Asks the user (or the companion app) to accept the session; blocks until answered. */
    boolean onCreateSessionRequest(FileShareDeviceSessionInfo session);

    void onInitializationFailure(long requestId);

    /** Received files that were moved to their folder and scanned. */
    void onProcessingItemFinish(FileShareDeviceSessionInfo session, List<ProcessingItem> items);

    void onTransferFinished(FileShareDeviceSessionInfo session);

    void onTransferItemError(FileShareDeviceSessionInfo session, NetworkErrorCode errorCode, List<ItemDescriptor> items);

    void onTransferItemFinish(FileShareDeviceSessionInfo session, ItemDescriptor item);

    /** Progress of an item being received. */
    void onTransferItemAccepted(FileShareDeviceSessionInfo session, ItemDescriptor item);

    /** An item is about to be received. */
    void onTransferItemRequest(FileShareDeviceSessionInfo session, ItemDescriptor item);

    void onTransferPreviewFinish(FileShareDeviceSessionInfo session, ArrayList<ItemDescriptor> items, boolean isPrivate);

    void onTransferCustomFilesFinish(FileShareDeviceSessionInfo session, ArrayList<ItemDescriptor> items);

    /** The sender asked for custom control to end (CUSTOM_CONTROL_FINISHED). */
    void onTransferCustomFilesPreview(FileShareDeviceSessionInfo session);

    /** The session was cancelled (TRANSPORT_CANCELLED) and is forgotten. */
    void onTransferFinish(FileShareDeviceSessionInfo session);

    void onTransferSuspended(FileShareDeviceSessionInfo session, SuspendStatusDetails details);

    void onTransferResumed(FileShareDeviceSessionInfo session);

    void onTransferResumeFailed(FileShareDeviceSessionInfo session);
}
