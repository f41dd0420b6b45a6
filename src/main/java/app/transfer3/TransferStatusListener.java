/*
 * Callback through which a streaming session reports each status change, with its details and the
 * current byte progress of its item.
 */
package app.transfer3;

import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

public interface TransferStatusListener {
    void onStatusChanged(ReceiverStreamingSession receiverStreamingSession, TransferStatusType transferStatusType, TransferStatusDetails transferStatusDetails, ItemProgress itemProgress);
}
