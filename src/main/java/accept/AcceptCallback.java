package accept;

import com.samsung.android.dalvovex.api.NetworkTypeConnectionProperty;

import java.util.concurrent.CompletableFuture;

import app.fileshare.TransferPipe;
import app.transfer4.BaseSenderSession;
import fendarex.rcf.ConnectionPropertyListener;
import fendarex.rcf.RcfClient;
import fendarex.rcf.RcfManager;
import fendarex.rcf.SessionEventTask;
import format.StringFormat;
import listener.SessionListener;

/**
 * Listener of a user session a remote peer opened towards this device (the accept side of
 * RcfManager.connect's TransferCallback): state changes complete the accept future on the
 * manager's executor, messages go to the client's queue and connection properties to the client.
 */
public final class AcceptCallback implements SessionListener {
    public final RcfManager manager;
    public final String peerId;
    public final CompletableFuture future;
    /** The RcfClient's callback (TransferPipe kind 22, target: the RcfClient). */
    public final TransferPipe clientCallback;

    public AcceptCallback(RcfManager manager, String peerId, CompletableFuture future, TransferPipe clientCallback) {
        this.manager = manager;
        this.peerId = peerId;
        this.future = future;
        this.clientCallback = clientCallback;
    }

    @Override
    public final void updateState(int state) {
        StringFormat.checkParameter(state, "state");
        this.manager.tagLogger.submit(new SessionEventTask(this.manager, state, this.peerId, this.future, this.clientCallback, 0));
    }

    @Override
    public final void onProgress(long progress) {
        // Only an outgoing session's client has a property listener that reports progress.
        ConnectionPropertyListener listener = ((RcfClient) this.clientCallback.target).propertyListener;
        if (listener != null) {
            ((BaseSenderSession) listener.session.listener.target).onProgress(progress);
        }
    }

    @Override
    public final void writeData(byte[] data) {
        try {
            ((RcfClient) this.clientCallback.target).queue.put(data);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void onNetworkTypeUpdated(int networkType, int communicationType) {
        StringFormat.checkParameter(networkType, "networkType");
        StringFormat.checkParameter(communicationType, "communicationType");
        RcfManager.logger.logInfoVerbose("onNetworkTypeUpdated", "Connection of " + StringFormat.communicationTypeName(communicationType) + " type established using " + StringFormat.networkTypeName(networkType) + " network");
        this.clientCallback.updateProperty(new NetworkTypeConnectionProperty(RcfManager.toNetworkType(this.manager, networkType), RcfManager.toCommunicationType(this.manager, communicationType)));
    }
}
