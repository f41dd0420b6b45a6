/*
 * Wraps one TCP socket as a session that exchanges CRLF-terminated JSON messages and then raw data
 * on the same stream. Messages are built by buildMessageBytes and read back with readLine, and
 * both stop at the same CR LF pair, so raw bytes that follow a line stay unread on the socket.
 * Subclasses send through the overridable writeData and writeMessage hooks and run their work on
 * the two single-thread executors. The closed flag is shared with reader loops, which poll it, and
 * shutdown sets it before closing the socket.
 */
package fendarex.rcf;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import logging.LoggerFactory;
import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public abstract class BaseSession implements Session {
    /**
     * Not final because connect swaps in a new unconnected Socket after each failed attempt.
     */
    public Socket socket;
    public final String name;
    public final SafeThreadPoolExecutor readingExecutor;
    public final SafeThreadPoolExecutor writingExecutor;
    /**
     * Set by shutdown, and by connect when it gives up; reader loops check it between reads.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AppLogger log;
    public final Object lock = new Object();
    /**
     * Envelope key and value that buildMessageBytes adds when closeConnection is true.
     */
    public final String connectionKey = "Connection";
    public final String closeValue = "close";

    public BaseSession(Socket socket, String name) {
        Intrinsics.checkNotNullParameter(socket, "socket");
        Intrinsics.checkNotNullParameter(name, "name");
        this.socket = socket;
        this.name = name;
        this.readingExecutor = ExecutorFactory.newSingleThreadExecutor("TcpSession_readingThread_" + name);
        this.writingExecutor = ExecutorFactory.newSingleThreadExecutor("TcpSession_writingThread_" + name);
        this.log = LoggerFactory.getLogger("TcpSession", "FENDAREX", name);
    }

    @Override // fendarex.rcf.Session
    public final boolean isClosed() {
        // True only when the flag is set and the socket also reports closed; shutdown sets both.
        return this.closed.get() && this.socket.isClosed();
    }

    /**
     * Makes up to 11 attempts and sleeps attempt × 200 ms after each of the first ten failures
     * (200, 400, … 2000 ms, 11 s in all). Returns false without trying if the session is already
     * closed.
     */
    public final boolean connect(int port, String targetIp) throws IOException, InterruptedException {
        Intrinsics.checkNotNullParameter(targetIp, "targetIp");
        if (this.closed.get()) {
            return false;
        }
        this.log.logInfoVerbose("connect", "connecting to " + targetIp + ":" + port + "...");
        long currentTimeMillis = System.currentTimeMillis();
        InetSocketAddress inetSocketAddress = new InetSocketAddress(targetIp, port);
        int attempt = 0;
        while (true) {
            try {
                this.socket.connect(inetSocketAddress);
                this.log.logDebug("connect", "connected, it took " + (System.currentTimeMillis() - currentTimeMillis) + " ms");
                return true;
            } catch (Exception e) {
                // The eleventh failure marks the session closed and rethrows the connect
                // exception.
                if (attempt >= 10) {
                    this.closed.set(true);
                    throw e;
                }
                attempt++;
                this.log.logError("connect", "failed to connect to " + targetIp + ", retry " + attempt);
                Thread.sleep(attempt * 200L);
                // A shutdown during the sleep stops the retries; the flag needs no setting here
                // because shutdown already set it.
                if (this.closed.get()) {
                    this.log.logError("connect", "network is down, give up");
                    throw e;
                }
                // A Socket whose connect failed cannot be connected again, so each retry needs a
                // fresh one.
                this.socket = new Socket();
            }
        }
    }

    /**
     * Reads byte by byte until an LF arrives after a CR has been seen, and returns the bytes
     * before it decoded as UTF-8. Every CR is dropped, and an LF with no CR before it is kept, so
     * "ab\r\n" gives "ab". Single unbuffered reads leave everything after the LF on the socket for
     * later raw reads. End of stream surfaces as an EOFException from readByte.
     */
    public final String readLine() throws IOException {
        int readByte;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataInputStream dataInputStream = new DataInputStream(this.socket.getInputStream());
        boolean carriageReturnSeen = false;
        while (true) {
            readByte = dataInputStream.readByte();
            if (readByte == 13) {
                carriageReturnSeen = true;
                continue;
            }
            if (readByte == 10 && carriageReturnSeen) {
                break;
            }
            byteArrayOutputStream.write(readByte);
        }
        String line = byteArrayOutputStream.toString(StandardCharsets.UTF_8.name());
        Intrinsics.checkNotNullExpressionValue(line, "toString(...)");
        return line;
    }

    /**
     * Builds {"<messageType name>": json}, plus the close marker when asked, then serialises it
     * and appends CR LF so the peer's readLine can split it. The result is returned as UTF-8
     * bytes.
     */
    public final byte[] buildMessageBytes(JSONObject json, MessageType messageType, boolean closeConnection) throws JSONException {
        JSONObject envelope = new JSONObject();
        if (closeConnection) {
            envelope.put(this.connectionKey, this.closeValue);
        }
        envelope.put(messageType.name(), json);
        String text = envelope.toString();
        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
        String concat = text.concat("\r\n");
        Charset charset = Charsets.UTF_8;
        byte[] bytes = concat.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        return bytes;
    }

    /**
     * Sends the first length bytes of data and flushes; a failure is logged and rethrown to the
     * caller.
     */
    public final void write(int length, byte[] data) throws IOException {
        try {
            OutputStream outputStream = this.socket.getOutputStream();
            outputStream.write(data, 0, length);
            outputStream.flush();
        } catch (Exception e) {
            this.log.logError("write", "failed to send data " + e);
            throw e;
        }
    }

    /**
     * Hook for raw data that a subclass may override; the default sends the bytes unchanged.
     */
    public void writeData(int length, byte[] data) throws IOException {
        write(length, data);
    }

    /**
     * Hook for message bytes. It declares the cipher exceptions so an override can encrypt before
     * sending, while the default writes the bytes as given.
     */
    public void writeMessage(int length, byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        write(length, data);
    }

    @Override // fendarex.rcf.Session
    public final void shutdown() {
        // The flag is set first so reader loops that poll it return at their next check.
        this.closed.set(true);
        // Each step has its own try, so one failing, as shutdownInput does on an unconnected
        // socket, does not skip the rest.
        try {
            this.socket.shutdownInput();
        } catch (Exception ignored) {
        }
        try {
            this.socket.shutdownOutput();
        } catch (Exception ignored) {
        }
        try {
            this.socket.close();
        } catch (Exception ignored) {
        }
        this.log.logInfoVerbose("closeSocket", "socket closed");
        this.writingExecutor.shutdown();
        this.readingExecutor.shutdown();
    }
}
