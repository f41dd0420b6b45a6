/*
 * Abstract base for receiver actions that holds the client messenger and request id. Subclasses
 * supply createTransfer and the connection type.
 */
package app.dalvovex.receiver;

import app.messaging.ClientMessenger;

public abstract class BaseReceiverAction implements ConnectionTypedAction {
    public final ClientMessenger client;
    public final long requestId;

    public abstract TransferAction createTransfer();

    public BaseReceiverAction(ClientMessenger client, long requestId) {
        this.client = client;
        this.requestId = requestId;
    }
}
