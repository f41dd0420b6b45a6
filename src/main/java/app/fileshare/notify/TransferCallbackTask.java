/*
 * Runnable that either stores an inbound transfer through the service's database adapter (action
 * 0) or reports a VPN transcoding error for it. SessionEventTask posts it with action 0 on the
 * work handler after a transfer finishes.
 */
package app.fileshare.notify;

import app.fileshare.InboundDbAdapter;
import app.fileshare.InboundTransfer;

import com.samsung.android.dalvovex.api.TranscodingStatus;

import transcode.TranscodingState;

/**
 * Action 0 stores the inbound info; any other action reports a VPN transcoding error.
 */
public final class TransferCallbackTask implements Runnable {
    public final int action;
    public final TransferCallbacks owner;
    public final InboundTransfer inboundInfo;

    public TransferCallbackTask(TransferCallbacks transferCallbacks, InboundTransfer inboundTransfer, int i) {
        this.action = i;
        this.owner = transferCallbacks;
        this.inboundInfo = inboundTransfer;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                InboundDbAdapter inboundDbAdapter = this.owner.service.dbAdapter;
                // Without a database adapter the insert is skipped without any log.
                if (inboundDbAdapter != null) {
                    inboundDbAdapter.insertInfo(this.inboundInfo);
                    return;
                }
                return;
            default:
                // The reported error state carries percent 1, error code -1 and status VPN_ERROR.
                TranscodingState sess = new TranscodingState();
                sess.percent = 1;
                sess.errorCode = -1;
                sess.status = TranscodingStatus.TranscodingStatusType.VPN_ERROR;
                TransferCallbacks token = this.owner;
                // When no listener accepts the status, stateStore records it under the transfer's
                // request id with the values -1, -1 and 6.
                if (!token.service.getTransferManager().notifyTranscodingStatus(sess, this.inboundInfo)) {
                    long requestId = this.inboundInfo.requestId;
                    token.stateStore.updateTranscodingStatus(requestId, -1, -1, 6);
                    return;
                }
                return;
        }
    }
}
