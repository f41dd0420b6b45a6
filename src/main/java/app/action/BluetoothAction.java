package app.action;

import app.dalvovex.receiver.BaseReceiverAction;
import app.messaging.ClientMessenger;

/**
 * Resume request over a shared WLAN (the resume carries the peer's IP); address is what the restored inbound record keeps as its peer address.
 */
public abstract class BluetoothAction extends BaseReceiverAction {
    public final String address;

    public BluetoothAction(ClientMessenger client, long requestId, String address) {
        super(client, requestId);
        this.address = address;
    }
}
