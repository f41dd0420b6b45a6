/*
 * JsonConsumer with two modes bound to one sender session. Mode 0 receives each generated
 * ShareFileInfo and queues it in the session's itemList. Any other mode receives a URI-generation
 * error and cancels the session. The error path cancels streams, shuts the connection and reports
 * TRANSPORT_ERROR only when its own transition to CANCELLED reports SUCCESS.
 */
package app.transfer4;

import app.fileshare2.ShareFileInfo;
import app.functional.JsonConsumer;
import app.util.MaskUtils;

import com.samsung.android.dalvovex.api.TransferStatusType;

import format.StringFormat;

import java.util.concurrent.ArrayBlockingQueue;

import kotlin.jvm.internal.Intrinsics;

public final class UriConsumer implements JsonConsumer {

    public final int mode;

    public final SenderTransferSession session;

    public UriConsumer(SenderTransferSession senderTransferSession, int i) {
        this.mode = i;
        this.session = senderTransferSession;
    }

    public final void accept(Object p1) {
        switch(this.mode) {
            case 0:
                ShareFileInfo uri = (ShareFileInfo) p1;
                Intrinsics.checkNotNullParameter(uri, "uri");
                SenderTransferSession senderTransferSession = this.session;
                senderTransferSession.logger4.logWarning("start", StringFormat.formatInt(uri.fileIndex, "add transfer uri, index = ", ", uri = ", MaskUtils.maskUri(uri.getUri())));
                ArrayBlockingQueue arrayBlockingQueue = senderTransferSession.itemList;
                if(arrayBlockingQueue != null) {
                    try {
                        // put blocks while the bounded queue is full, so the calling thread waits
                        // until there is room. An interrupt is rethrown unchecked.
                        arrayBlockingQueue.put(uri);
                    } catch (InterruptedException e) {
                        throw sneakyThrow(e);
                    }
                    return;
                }
                // itemList must be assigned before items arrive; otherwise an
                // uninitialized-property exception is thrown.
                Intrinsics.throwUninitializedPropertyAccessException("mItemList");
                throw null;
            default:
                Throwable th = (Throwable) p1;
                Intrinsics.checkNotNullParameter(th, "error");
                SenderTransferSession senderTransferSession2 = this.session;
                senderTransferSession2.logger4.logError("start", "uri generation error, " + th);
                SessionStateHolder stateHolder = senderTransferSession2.stateHolder;
                TransitionResult transitionResult;
                synchronized(stateHolder.lock) {
                    transitionResult = (TransitionResult) stateHolder.tryTransitionToState(SessionState.CANCELLED).result;
                }
                // Any other result leaves the streams, the connection and the callback untouched.
                if(transitionResult == TransitionResult.SUCCESS) {
                    senderTransferSession2.cancelAllStreams();
                    senderTransferSession2.outgoingSession.shutdown();
                    senderTransferSession2.callback.onTransferStatusChanged(senderTransferSession2, SenderTransferSession.createStatus(senderTransferSession2, TransferStatusType.TRANSPORT_ERROR, null, 4), null);
                }
        }
    }

    /**
     * Lets a checked InterruptedException escape accept without a throws clause; it never returns
     * normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
