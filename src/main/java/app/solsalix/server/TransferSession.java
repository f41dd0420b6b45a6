package app.solsalix.server;

import android.os.ParcelFileDescriptor;

import app.fileshare2.TransferItem;
import app.streaming.ConnectionChannel;
import app.streaming.IncomingSession;
import app.transfer.PeerRole;
import app.transfer.TransferRateLogger;
import app.util.AppLogger;

import com.samsung.android.upnp.common.ErrorException;

import errors.ErrorCode;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import logging.LoggerFactory;

/**
 * Serves one registered item over one accepted streaming connection. After the response header has
 * gone out, every acknowledged write sends the next chunk of the file (at most
 * IncomingSession.CHUNK_SIZE bytes) until the last one, which ends the response.
 */
public final class TransferSession {
    public static final AppLogger LOG = LoggerFactory.getLogger("FtcpStreamingSession", "FTCP");

    public final IncomingSession session;
    public final TransferItem item;
    /** The stream key the peer asked for, the item's url. */
    public final String url;
    public String mimeType;
    /** Bytes the response announces, the size of the file. */
    public final long contentLength;
    public final long totalBytes;
    /** Bytes handed to the connection so far. */
    public long transferredBytes;
    public final TransferRateLogger listener;
    public boolean closed;
    private boolean lastSent;
    private final FileChannel channel;

    public TransferSession(IncomingSession session, TransferItem item) {
        this.session = session;
        this.item = item;
        this.url = item.name;
        this.mimeType = item.mimeType;
        ParcelFileDescriptor descriptor = item.descriptor;
        long size = descriptor != null ? descriptor.getStatSize() : -1L;
        // A descriptor without a known size falls back to the size the sender registered.
        this.contentLength = size >= 0 ? size : item.totalBytes;
        this.totalBytes = this.contentLength;
        // Reads are positional, so the descriptor's own offset is never moved and it stays usable
        // for a later request of the same item.
        this.channel = descriptor != null ? new FileInputStream(descriptor.getFileDescriptor()).getChannel() : null;
        this.listener = new TransferRateLogger(PeerRole.SENDER, item.name);
    }

    /**
     * Called when the previous write finished, with its size; sends the next chunk. Nothing more
     * is sent once the last chunk went out or the session was closed.
     */
    public final synchronized void acknowledge(int sentBytes) throws ErrorException {
        if (closed || lastSent) {
            return;
        }
        if (channel == null) {
            session.shutdownSocket();
            throw new ErrorException(ErrorCode.AS_FAILURE, "sendPayload", "No file descriptor for " + url);
        }
        long remaining = contentLength - transferredBytes;
        int length = (int) Math.min(remaining, IncomingSession.CHUNK_SIZE);
        byte[] data = new byte[Math.max(length, 0)];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        try {
            while (buffer.hasRemaining()) {
                int n = channel.read(buffer, transferredBytes + buffer.position());
                if (n < 0) {
                    throw new IOException("file ended after " + (transferredBytes + buffer.position()) + " of " + contentLength + " bytes");
                }
            }
        } catch (IOException e) {
            LOG.logErrorWithThrowable("sendPayload", "Reading " + url + " failed", e);
            session.shutdownSocket();
            throw new ErrorException(ErrorCode.AS_FAILURE, "sendPayload", "Reading the file failed: " + e.getMessage());
        }
        transferredBytes += data.length;
        boolean isLast = transferredBytes >= contentLength;
        lastSent = isLast;
        byte[] payload = data;
        if (session.chunked) {
            try {
                payload = IncomingSession.encodeChunked(data.length, isLast, data);
            } catch (IOException e) {
                session.shutdownSocket();
                throw new ErrorException(ErrorCode.AS_FAILURE, "sendPayload", "Chunk encoding failed: " + e.getMessage());
            }
        }
        session.writeExecutor.submit(new ConnectionChannel(session, payload, isLast));
    }

    /** Stops serving: no further chunk is sent and the connection is shut. */
    public final synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        LOG.logInfoVerbose("close", "closing stream " + url + ", sent " + transferredBytes + " of " + contentLength);
        session.shutdownSocket();
    }
}
