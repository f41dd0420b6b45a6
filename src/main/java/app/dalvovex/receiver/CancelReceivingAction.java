package app.dalvovex.receiver;

/**
 * Built for CLIENT_CANCEL_RECEIVING and ACTION_REQUEST_CANCEL_RECEIVING. A request id of -1 means
 * the inbound is found by inboundId instead.
 */
public final class CancelReceivingAction implements PendingResumeRequest {
    public final long requestId;
    public final int inboundId;
    /** Read from the int extra "interfaceName"; 0 when absent. */
    public final int interfaceName;

    public CancelReceivingAction(long requestId, int inboundId, int interfaceName) {
        this.requestId = requestId;
        this.inboundId = inboundId;
        this.interfaceName = interfaceName;
    }

    @Override
    public final String toString() {
        return "CancelReceivingAction(requestId=" + this.requestId + ", inboundId=" + this.inboundId + ", interfaceName=" + this.interfaceName + ")";
    }
}
