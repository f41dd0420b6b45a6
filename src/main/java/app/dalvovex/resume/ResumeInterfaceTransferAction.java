package app.dalvovex.resume;

import app.dalvovex.receiver.BaseReceiverAction;
import app.dalvovex.receiver.TransferAction;
import app.dalvovex.start.StartInterfaceTransferAction;
import app.messaging.ClientMessenger;

import com.samsung.android.dalvovex.api.ConnectionType;

/**
 * Resumes a suspended receive over a Wi-Fi Direct interface.
 */
public final class ResumeInterfaceTransferAction extends BaseReceiverAction {
    public final String interfaceName;

    public ResumeInterfaceTransferAction(ClientMessenger client, long requestId, String interfaceName) {
        super(client, requestId);
        this.interfaceName = interfaceName;
    }

    @Override
    public final ConnectionType getConnectionType() {
        return ConnectionType.P2P;
    }

    @Override
    public final TransferAction createTransfer() {
        // A resumed share is never a privacy share; the device id is not carried on resume.
        return new StartInterfaceTransferAction(this.client, this.requestId, false, this.interfaceName, null);
    }

    @Override
    public final String toString() {
        return "ResumeInterfaceTransferAction(requestId=" + this.requestId + ", interfaceName=" + this.interfaceName + ")";
    }
}
