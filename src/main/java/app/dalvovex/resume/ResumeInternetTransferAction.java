package app.dalvovex.resume;

import app.action.NfcAction;
import app.dalvovex.receiver.TransferAction;
import app.dalvovex.start.StartInternetTransferAction;
import app.messaging.ClientMessenger;

import com.samsung.android.dalvovex.api.ConnectionType;

/**
 * Resumes a suspended receive through the cloud relay.
 */
public final class ResumeInternetTransferAction extends NfcAction {
    public final String sessionId;
    public final String localPeerId;
    public final String targetPeerId;
    public final boolean isWifiOnly;
    public final String encryptionKey;

    public ResumeInternetTransferAction(ClientMessenger client, long requestId, String sessionId, String localPeerId, String targetPeerId, boolean isWifiOnly, String encryptionKey) {
        super(client, requestId, targetPeerId);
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
    public final TransferAction createTransfer() {
        return new StartInternetTransferAction(this.client, this.requestId, false, this.sessionId, this.localPeerId, this.targetPeerId, this.isWifiOnly, this.encryptionKey);
    }

    @Override
    public final String toString() {
        return "ResumeInternetTransferAction(requestId=" + this.requestId + ", sessionId=" + this.sessionId + ", targetPeerId=" + this.targetPeerId + ")";
    }
}
