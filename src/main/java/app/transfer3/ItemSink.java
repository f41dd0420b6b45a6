package app.transfer3;

import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import fileshare.transfer.ItemDescriptor;

/**
 * Listener of a ReceiverTransferSession (its statusListener): the status changes of the session and
 * of its items, and the end of the transfer. Implemented by ReceiverSessionManager.
 */
public interface ItemSink {
    void onStatusChanged(ReceiverTransferSession session, TransferStatusType status, TransferStatusDetails details, ItemDescriptor item);

    void onTransferFinished(ReceiverTransferSession session);
}
