package app.action;

import app.dalvovex.receiver.BaseReceiverAction;
import app.messaging.ClientMessenger;

/**
 * Resume request over a cloud relay (the resume carries the target peer id); address is what the restored inbound record keeps as its peer address.
 */
public abstract class NfcAction extends BaseReceiverAction {
    public final String address;

    public NfcAction(ClientMessenger client, long requestId, String address) {
        super(client, requestId);
        this.address = address;
    }
}
