package app.dalvovex.start;

import app.dalvovex.receiver.TransferAction;
import app.messaging.ClientMessenger;

import com.samsung.android.dalvovex.api.ConnectionType;

/**
 * Starts receiving through the cloud relay for one share session between two peers.
 */
public final class StartInternetTransferAction extends TransferAction {
    public final String sessionId;
    public final String localPeerId;
    public final String targetPeerId;
    public final boolean isWifiOnly;
    public final String encryptionKey;

    public StartInternetTransferAction(ClientMessenger client, long requestId, boolean privacyShare, String sessionId, String localPeerId, String targetPeerId, boolean isWifiOnly, String encryptionKey) {
        super(client, requestId, privacyShare);
        this.sessionId = sessionId;
        this.localPeerId = localPeerId;
        this.targetPeerId = targetPeerId;
        this.isWifiOnly = isWifiOnly;
        this.encryptionKey = encryptionKey;
    }

    @Override
    public final ConnectionType getConnectionType() {
        return ConnectionType.INTERNET;
    }

    @Override
    public final String toString() {
        return "StartInternetTransferAction(requestId=" + this.requestId + ", sessionId=" + this.sessionId + ", localPeerId=" + this.localPeerId + ", targetPeerId=" + this.targetPeerId + ", isWifiOnly=" + this.isWifiOnly + ")";
    }
}
