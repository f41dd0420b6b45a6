/*
 * Immutable request asking to prepare receiving. It pairs the requesting client's messenger with
 * its request id.
 */
package app.dalvovex.receiver;

import app.messaging.ClientMessenger;

public final class PrepareReceivingAction implements PendingResumeRequest {
    public final ClientMessenger client;
    public final long requestId;

    public PrepareReceivingAction(ClientMessenger client, long requestId) {
        this.client = client;
        this.requestId = requestId;
    }
}
