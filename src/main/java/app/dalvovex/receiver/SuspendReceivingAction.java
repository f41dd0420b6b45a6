/*
 * Immutable request pairing a request id with suspend status details. The factory builds it only
 * when the intent actually carries those details.
 */
package app.dalvovex.receiver;

import com.samsung.android.dalvovex.api.SuspendStatusDetails;

public final class SuspendReceivingAction implements PendingResumeRequest {
    public final long requestId;
    public final SuspendStatusDetails suspendStatusDetails;

    public SuspendReceivingAction(long requestId, SuspendStatusDetails suspendStatusDetails) {
        this.requestId = requestId;
        this.suspendStatusDetails = suspendStatusDetails;
    }
}
