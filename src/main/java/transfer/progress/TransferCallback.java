/*
 * Listener told when a SenderStreamingSession changes transfer status, receiving the status
 * details and the current ItemProgress.
 */
package transfer.progress;

import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

public interface TransferCallback {
    void onStatusChanged(SenderStreamingSession session, TransferStatusType status,
                         TransferStatusDetails details, ItemProgress progress);
}
