package messaging;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.util.AppLogger;

import com.samsung.android.dalvovex.api.TransferStatus;

import logging.LoggerFactory;

/**
 * The sending client's reply channel for one request: wraps the Messenger the client passed as
 * extra "clientMessenger" and the client's requestId, and sends the sender-side messages. what 1
 * carries a TransferStatus ("transferStatus"), what 2 the totals of the share ("transferCount",
 * "transferSize"); what 3 (transcoding status), 4 (custom message) and 5 (connection property)
 * are built by their callers and handed to send(Message). Every message carries "requestId". A
 * null or dead messenger makes every send a no-op.
 */
public final class MessengerReplyTarget {
    public static final AppLogger LOG = LoggerFactory.create("ClientCallback", "FSA");
    public static final AppLogger log = LOG;

    public final Messenger messenger;
    public final long requestId;

    public MessengerReplyTarget(Messenger messenger, long requestId) {
        this.messenger = messenger;
        this.requestId = requestId;
    }

    /**
     * True while the client's messenger exists and its binder is still alive.
     */
    public final boolean isConnected() {
        Messenger target = this.messenger;
        return target != null && target.getBinder() != null && target.getBinder().isBinderAlive();
    }

    public final boolean isAvailable() {
        return isConnected();
    }

    /**
     * Sends a prepared message; a failure of the remote side is only logged.
     */
    public final void send(Message message) {
        Messenger target = this.messenger;
        if (target == null) {
            LOG.logWarning("send", "no client messenger, dropping message " + message.what + " [" + this.requestId + "]");
            return;
        }
        try {
            target.send(message);
        } catch (RemoteException e) {
            LOG.logErrorWithThrowable("send", "sending message " + message.what + " failed [" + this.requestId + "]", e);
        }
    }

    /**
     * Message 1: the transfer status of this request.
     */
    public final void sendStatus(TransferStatus status) {
        LOG.logInfoVerbose("tryNotifyUpdateTransferStatus", "[ " + this.requestId + " ] " + status);
        if (!isConnected()) {
            return;
        }
        Message message = Message.obtain(null, 1);
        Bundle bundle = new Bundle();
        bundle.putLong("requestId", this.requestId);
        bundle.putParcelable("transferStatus", status);
        message.setData(bundle);
        send(message);
    }

    /**
     * Message 1 for a transfer that ended before a status could be built from it: only the status
     * type and the reason (in the file number, as SenderService.buildTransferStatus puts it) are
     * set; -1 is the failure the callers report.
     */
    public final void sendStatus(int statusType, int reason) {
        sendStatus(new TransferStatus(null, null, null, 0L, 0L, statusType, reason, 0, 0, null, null));
    }

    /**
     * Message 2: how many files and bytes the share has, once its file list is generated.
     */
    public final void setTotals(int count, long size) {
        LOG.logInfoVerbose("tryNotifyTransferTotals", "[ " + this.requestId + " ] count = " + count + ", size = " + size);
        if (!isConnected()) {
            return;
        }
        Message message = Message.obtain(null, 2);
        Bundle bundle = new Bundle();
        bundle.putLong("requestId", this.requestId);
        bundle.putInt("transferCount", count);
        bundle.putLong("transferSize", size);
        message.setData(bundle);
        send(message);
    }

    // The callers name the status report in several ways; all are message 1.

    public final void send(TransferStatus status) {
        sendStatus(status);
    }

    public final void onStatusChanged(TransferStatus status) {
        sendStatus(status);
    }

    public final void notifyStatus(TransferStatus status) {
        sendStatus(status);
    }

    public final void notifyStatusChanged(TransferStatus status) {
        sendStatus(status);
    }

    public final void onStatus(TransferStatus status) {
        sendStatus(status);
    }

    @Override
    public final String toString() {
        return "ClientCallback(requestId=" + this.requestId + ", messenger=" + this.messenger + ")";
    }
}
