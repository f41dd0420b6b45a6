/*
 * Abstract base for transfer actions holding the client messenger, request id and privacy-share
 * flag given at construction. Subclasses supply the connection type.
 */
package app.dalvovex.receiver;

import app.messaging.ClientMessenger;

public abstract class TransferAction implements ConnectionTypedAction {
    public final ClientMessenger client;
    public final long requestId;
    public final boolean privacyShare;

    public TransferAction(ClientMessenger client, long requestId, boolean privacyShare) {
        this.client = client;
        this.requestId = requestId;
        this.privacyShare = privacyShare;
    }
}
