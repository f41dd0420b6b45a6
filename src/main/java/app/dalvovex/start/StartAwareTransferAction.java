package app.dalvovex.start;

import app.dalvovex.receiver.TransferAction;
import app.messaging.ClientMessenger;

import com.samsung.android.dalvovex.api.ConnectionType;

/**
 * Starts receiving over a Wi-Fi Aware data path; contactId and deviceId are optional.
 */
public final class StartAwareTransferAction extends TransferAction {
    public final String localIp;
    public final String peerIp;
    public final String interfaceName;
    public final String contactId;
    public final String deviceId;

    public StartAwareTransferAction(ClientMessenger client, long requestId, boolean privacyShare, String localIp, String peerIp, String interfaceName, String contactId, String deviceId) {
        super(client, requestId, privacyShare);
        this.localIp = localIp;
        this.peerIp = peerIp;
        this.interfaceName = interfaceName;
        this.contactId = contactId;
        this.deviceId = deviceId;
    }

    @Override
    public final ConnectionType getConnectionType() {
        return ConnectionType.AWARE;
    }

    @Override
    public final String toString() {
        return "StartAwareTransferAction(requestId=" + this.requestId + ", privacyShare=" + this.privacyShare + ", interfaceName=" + this.interfaceName + ", deviceId=" + this.deviceId + ")";
    }
}
