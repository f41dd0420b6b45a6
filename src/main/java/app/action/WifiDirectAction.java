package app.action;

import app.dalvovex.receiver.BaseReceiverAction;
import app.messaging.ClientMessenger;

/**
 * Resume request over a Wi-Fi Aware data path (the resume carries the peer's IP); address is what the restored inbound record keeps as its peer address.
 */
public abstract class WifiDirectAction extends BaseReceiverAction {
    public final String address;

    public WifiDirectAction(ClientMessenger client, long requestId, String address) {
        super(client, requestId);
        this.address = address;
    }
}
