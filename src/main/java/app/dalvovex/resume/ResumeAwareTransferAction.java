package app.dalvovex.resume;

import app.action.WifiDirectAction;
import app.dalvovex.receiver.TransferAction;
import app.dalvovex.start.StartAwareTransferAction;
import app.messaging.ClientMessenger;

import com.samsung.android.dalvovex.api.ConnectionType;

/**
 * Resumes a suspended receive over a Wi-Fi Aware data path.
 */
public final class ResumeAwareTransferAction extends WifiDirectAction {
    public final String localIp;
    public final String targetIp;
    public final String interfaceName;

    public ResumeAwareTransferAction(ClientMessenger client, long requestId, String localIp, String targetIp, String interfaceName) {
        super(client, requestId, targetIp);
        this.localIp = localIp;
        this.targetIp = targetIp;
        this.interfaceName = interfaceName;
    }

    @Override
    public final ConnectionType getConnectionType() {
        return ConnectionType.AWARE;
    }

    @Override
    public final TransferAction createTransfer() {
        return new StartAwareTransferAction(this.client, this.requestId, false, this.localIp, this.targetIp, this.interfaceName, null, null);
    }

    @Override
    public final String toString() {
        return "ResumeAwareTransferAction(requestId=" + this.requestId + ", interfaceName=" + this.interfaceName + ")";
    }
}
