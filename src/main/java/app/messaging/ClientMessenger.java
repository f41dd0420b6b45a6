package app.messaging;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.android.dalvovex.api.ReceivingStatus;

import app.util.AppLogger;
import logging.LoggerFactory;

/**
 * The client's reply channel: wraps the Messenger a client passes as extra "clientMessenger" and
 * sends it the receiving-side messages (what 1 to 8). A null messenger makes every send a no-op.
 */
public final class ClientMessenger {
    public static final AppLogger logger = LoggerFactory.create("ClientMessenger", "FSA");
    public final Messenger messenger;

    public ClientMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    /**
     * True while the client's messenger exists and its binder is still alive.
     */
    public final boolean isActive() {
        Messenger target = this.messenger;
        return target != null && target.getBinder() != null && target.getBinder().isBinderAlive();
    }

    public final void sendMessage(Message message) {
        Messenger target = this.messenger;
        if (target == null) {
            logger.logWarning("sendMessage", "no client messenger, dropping message " + message.what);
            return;
        }
        try {
            target.send(message);
        } catch (RemoteException e) {
            logger.logErrorWithThrowable("sendMessage", "sending message " + message.what + " failed", e);
        }
    }

    /**
     * Message 1 carries the receiving status under the key "receivingStatus"; nothing is sent to an
     * inactive client.
     */
    public final void dispatchStatus(ReceivingStatus status) {
        logger.log("tryNotifyUpdateReceivingStatus", String.valueOf(status));
        if (isActive()) {
            Message message = Message.obtain(null, 1);
            Bundle bundle = new Bundle();
            bundle.putParcelable("receivingStatus", status);
            message.setData(bundle);
            sendMessage(message);
        }
    }

    @Override
    public final String toString() {
        return "ClientMessenger(messenger=" + this.messenger + ")";
    }
}
