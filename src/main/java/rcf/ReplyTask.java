package rcf;

import android.content.Intent;
import android.os.Messenger;

import app.transfer5.ServiceDependencies;
import app.util.SdkUtilsKt;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.dalvovex.api.TransferStatusType;

import messaging.MessengerReplyTarget;

/**
 * A reply to the sending client, posted on the SenderService handler. Kind 3: a
 * RESUME_TRANSFER whose outbound transfer could not be restored from the state database (no saved
 * state, or no client messenger to report through) - the client of the intent is told that the
 * resume failed, and the service stops once it has nothing else to do.
 */
public final class ReplyTask implements Runnable {
    public final ServiceDependencies dependencies;
    public final long requestId;
    public final Intent intent;
    public final int kind;

    public ReplyTask(ServiceDependencies dependencies, long requestId, Intent intent, int kind) {
        this.dependencies = dependencies;
        this.requestId = requestId;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                SenderService service = this.dependencies.service;
                Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(this.intent, "clientMessenger", Messenger.class);
                // A null messenger makes the reply a no-op; the service is still let go.
                MessengerReplyTarget client = new MessengerReplyTarget(messenger, this.requestId);
                client.sendStatus(TransferStatusType.TRANSPORT_ERROR_RESUME_FAILED.code, -1);
                service.stopServiceIfIdle();
                return;
            }
            default:
                throw new IllegalStateException("unknown reply kind " + this.kind);
        }
    }
}
