package app.dalvovex.resume;

import app.action.BluetoothAction;
import app.dalvovex.receiver.TransferAction;
import app.dalvovex.start.StartWlanTransferAction;
import app.messaging.ClientMessenger;

import com.samsung.android.dalvovex.api.ConnectionType;

/**
 * Resumes a suspended receive over a shared WLAN; wlanKey is already cut to 32 characters.
 */
public final class ResumeWlanTransferAction extends BluetoothAction {
    public final String localIp;
    public final String targetIp;
    public final String interfaceName;
    public final String wlanKey;

    public ResumeWlanTransferAction(ClientMessenger client, long requestId, String localIp, String targetIp, String interfaceName, String wlanKey) {
        super(client, requestId, targetIp);
        this.localIp = localIp;
        this.targetIp = targetIp;
        this.interfaceName = interfaceName;
        this.wlanKey = wlanKey;
    }

    @Override
    public final ConnectionType getConnectionType() {
        return ConnectionType.WLAN;
    }

    @Override
    public final TransferAction createTransfer() {
        return new StartWlanTransferAction(this.client, this.requestId, false, this.localIp, this.targetIp, this.interfaceName, this.wlanKey, null, null);
    }

    @Override
    public final String toString() {
        return "ResumeWlanTransferAction(requestId=" + this.requestId + ", interfaceName=" + this.interfaceName + ")";
    }
}
