package app.dalvovex.start;

import app.dalvovex.receiver.TransferAction;
import app.messaging.ClientMessenger;

import com.samsung.android.dalvovex.api.ConnectionType;

/**
 * Starts receiving over a shared WLAN; wlanKey is the 32-character session key, contactId and
 * deviceId are optional.
 */
public final class StartWlanTransferAction extends TransferAction {
    public final String localIp;
    public final String peerIp;
    public final String interfaceName;
    public final String wlanKey;
    public final String contactId;
    public final String deviceId;

    public StartWlanTransferAction(ClientMessenger client, long requestId, boolean privacyShare, String localIp, String peerIp, String interfaceName, String wlanKey, String contactId, String deviceId) {
        super(client, requestId, privacyShare);
        this.localIp = localIp;
        this.peerIp = peerIp;
        this.interfaceName = interfaceName;
        this.wlanKey = wlanKey;
        this.contactId = contactId;
        this.deviceId = deviceId;
    }

    @Override
    public final ConnectionType getConnectionType() {
        return ConnectionType.WLAN;
    }

    @Override
    public final String toString() {
        // The key is left out so it never reaches a log line.
        return "StartWlanTransferAction(requestId=" + this.requestId + ", privacyShare=" + this.privacyShare + ", interfaceName=" + this.interfaceName + ", deviceId=" + this.deviceId + ")";
    }
}
