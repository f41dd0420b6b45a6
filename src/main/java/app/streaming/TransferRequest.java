package app.streaming;

/**
 * Told when an outgoing streaming session has failed and closed, so its owner can forget it.
 */
public interface TransferRequest {
    void onSessionClosed(OutgoingSession session);
}
