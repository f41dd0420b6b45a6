/*
 * Handles a freshly accepted plain TCP connection. A TcpReaderTask on the reading executor reads
 * the first CRLF line, parseMessage keeps its envelope and returns the "Message" object, and the
 * listener decides what happens next. createSession hands the same socket and the stored envelope
 * to an IncomingTcpSession. disconnect instead closes the socket through a queued task.
 */
package fendarex.rcf;

import java.net.InetAddress;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.fileshare.TransferPipe;
import logging.LoggerFactory;
import app.transfer.ConnectionInfo;
import app.transfer.IpConnectionInfo;
import app.util.AppLogger;
import kotlin.jvm.internal.Intrinsics;

public class IncomingTcpConnection extends BaseSession implements ConnectionHandle {
    public static final AppLogger log2 = LoggerFactory.getLogger("IncomingTcpConnection", "FENDAREX");
    public final TransferPipe listener;
    /**
     * Envelope of the first line, set by parseMessage; createSession needs it set.
     */
    public JSONObject message;

    public IncomingTcpConnection(Socket socket, TransferPipe transferPipe) {
        // Starts reading at once; subclasses use the protected constructor instead.
        this(socket, transferPipe, true);
    }

    /**
     * A subclass whose parseMessage needs its own fields passes false and starts the reader once
     * they are set: the first message may already be waiting on the socket.
     */
    protected IncomingTcpConnection(Socket socket, TransferPipe transferPipe, boolean startReading) {
        super(socket, "incoming");
        Intrinsics.checkNotNullParameter(socket, "socket");
        Intrinsics.checkNotNullParameter(transferPipe, "listener");
        this.listener = transferPipe;
        if (startReading) {
            this.readingExecutor.submit(new TcpReaderTask(this, 1));
        }
    }

    @Override // fendarex.rcf.ConnectionHandle
    public ConnectionInfo getConnectionInfo() {
        Socket socket = this.socket;
        InetAddress localAddress = socket.getLocalAddress();
        String localHost = localAddress != null ? localAddress.getHostAddress() : null;
        InetAddress inetAddress = socket.getInetAddress();
        String remoteHost = inetAddress != null ? inetAddress.getHostAddress() : null;
        if (localHost == null || remoteHost == null) {
            return null;
        }
        return new IpConnectionInfo(localHost, remoteHost, null);
    }

    @Override // fendarex.rcf.ConnectionHandle
    public SessionHandler createSession(TransferPipe listener, String name) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(name, "name");
        this.readingExecutor.shutdown();
        this.writingExecutor.shutdown();
        Socket socket = this.socket;
        JSONObject initialMessage = this.message;
        if (initialMessage != null) {
            return new IncomingTcpSession(socket, initialMessage, name, listener);
        }
        Intrinsics.throwUninitializedPropertyAccessException("mMessage");
        throw null;
    }

    @Override // fendarex.rcf.ConnectionHandle
    public final void disconnect() {
        // Queued on the single reading thread so it runs after any read already in progress, and
        // submitted before the executor stops taking tasks.
        this.readingExecutor.submit(new TcpReaderTask(this, 0));
        this.readingExecutor.shutdown();
        this.writingExecutor.shutdown();
    }

    /**
     * Overridable so a subclass can decrypt the line first, which is why it declares the cipher
     * exceptions. This version parses plain JSON and returns its "Message" object, or null when
     * that key is absent. Malformed text throws JSONException, which makes the reader close the
     * connection.
     */
    public JSONObject parseMessage(String line) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        JSONObject jsonObject = new JSONObject(line);
        this.message = jsonObject;
        return jsonObject.optJSONObject("Message");
    }
}
