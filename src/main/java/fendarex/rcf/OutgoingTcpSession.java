package fendarex.rcf;

import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.transfer4.CallbackDispatcher;
import app.util.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;
import transfer.task.RunnableTask;

public class OutgoingTcpSession extends BaseSession implements RcfSession {
    public static final AppLogger LOG = LoggerFactory.create("OutgoingTcpSession", "FENDAREX");
    public final CallbackDispatcher listener;
    public final String targetIp;

    public JSONObject parseMessage(String message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        return new JSONObject(message).optJSONObject("Message");
    }

    public int getPort() {
        return 8487;
    }

    public OutgoingTcpSession(String targetIp, CallbackDispatcher listener, String name) {
        super(new Socket(), name);
        Intrinsics.checkNotNullParameter(targetIp, "targetIp");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(name, "name");

        this.targetIp = targetIp;
        this.listener = listener;

        readingExecutor.submit(new RunnableTask(this, 10, name));
    }

    public final boolean ensureConnected() {
        try {
            return connect(getPort(), targetIp);
        } catch (Exception ex) {
            shutdown();
            listener.onSessionException(this, ex);
            return false;
        }
    }

    @Override
    public final boolean sendJson(JSONObject message, MessageType type, boolean closeAfter) throws JSONException {
        synchronized (lock) {
            if (socket.isConnected() || ensureConnected()) {
                byte[] payload = buildMessageBytes(message, type, closeAfter);
                try {
                    if (closeAfter) {
                        closed.set(true);
                    }
                    writeMessage(payload.length, payload);

                    if (closeAfter) {
                        shutdown();
                    }
                    return true;
                } catch (Exception ex) {
                    shutdown();
                    listener.onSessionException(this, ex);
                    return false;
                }
            }
            return false;
        }
    }

    @Override
    public final void sendAsync(JSONObject message) {
        RunnableTask task = new RunnableTask(this, message);
        writingExecutor.submit(task);
    }

    @Override
    public void writeHeader() {
        // for RCF like sessions
    }

    @Override
    public final boolean writeRaw(int length, byte[] payload) {
        synchronized (lock) {
            if (socket.isConnected() || ensureConnected()) {
                try {
                    writeData(length, payload);
                    return true;
                } catch (Exception ex) {
                    // ignore in case of shutdown
                    if (!closed.get()) {
                        shutdown();
                        listener.onSessionException(this, ex);
                    }
                }
                return false;
            }
            return false;
        }
    }

    @Override
    public void flush() {
        // not applicable for non encrypting sockets
    }
}
