package app.transfer3;

import com.samsung.android.dalvovex.api.TransferStatusType;

import java.io.IOException;

/**
 * The failure callback of a ReceiverStreamingSession's data reader (its progressCallback,
 * TransferPipe kind 26); the chunks themselves are written by upnp.server.SessionTask kind 2.
 */
public final class ReceivedDataWriter {
    private ReceivedDataWriter() {
    }

    /**
     * The connection broke while the item was read. A resumable (streaming) transfer lets its
     * session decide, which suspends it; otherwise the item fails.
     */
    public static void onReadFailed(ReceiverStreamingSession session) {
        session.logger.logError("readData", "[" + session.transferItem.url + "] reading failed");
        if (session.streamingEnabled) {
            session.receiverSession.onFailed(new IOException("reading " + session.transferItem.url + " failed"));
            return;
        }
        synchronized (session) {
            session.setStatus(TransferStatusType.TRANSPORT_ERROR, null);
        }
    }
}
