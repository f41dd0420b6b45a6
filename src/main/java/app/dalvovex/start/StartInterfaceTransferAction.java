package app.dalvovex.start;

import app.dalvovex.receiver.TransferAction;
import app.messaging.ClientMessenger;

import com.samsung.android.dalvovex.api.ConnectionType;

/**
 * Starts receiving over a Wi-Fi Direct (P2P) interface; localDeviceId is optional.
 */
public final class StartInterfaceTransferAction extends TransferAction {
    public final String interfaceName;
    public final String localDeviceId;

    public StartInterfaceTransferAction(ClientMessenger client, long requestId, boolean privacyShare, String interfaceName, String localDeviceId) {
        super(client, requestId, privacyShare);
        this.interfaceName = interfaceName;
        this.localDeviceId = localDeviceId;
    }

    @Override
    public final ConnectionType getConnectionType() {
        return ConnectionType.P2P;
    }

    @Override
    public final String toString() {
        return "StartInterfaceTransferAction(requestId=" + this.requestId + ", privacyShare=" + this.privacyShare + ", interfaceName=" + this.interfaceName + ", localDeviceId=" + this.localDeviceId + ")";
    }
}
