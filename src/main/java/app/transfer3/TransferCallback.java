package app.transfer3;

import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import fileshare.transfer.ItemDescriptor;

/**
 * Listener of the short receiver sessions (custom files, preview, private preview). Implemented by
 * ReceiverSessionManager, which also collects their items (sendCustomFiles).
 */
public interface TransferCallback {
    void onStatusChanged(ReceiverTransferSession session, TransferStatusType status, TransferStatusDetails details, ItemDescriptor item);
}
