package filetransport;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.events.Channel;
import app.events.RtcLogger;
import app.events.TransportType;
import app.events.UserSession;
import app.events.ViewHelper;
import app.future.ShareUtils;
import app.socket.CloudSocket;
import app.solsalix.StringHelpers;
import emitter.SocketListener;

import com.samsung.quickshare.rcf.RequestUtil$CloudAPIException;

/**
 * The "FT" transport of a user session: data relayed by the cloud server over the relay socket.
 * The side that connects offers it to the remote user as a "transport-event" of type "ft" (the
 * first one opens the remote user's session); the remote user accepts it through sendControl and
 * answers with an "ft-control" event, which makes the offering side connected. Both sides then
 * send data as "ft-data" events and take the remote user's "ft-data" off the socket into the data
 * controller's pipe. Transport status values (UserSession.onTransportStatus):
 * 2 connecting, 3 connected, 4 disconnected.
 */
public final class FileTransport implements Channel {
    /** Largest piece of data one "ft-data" event carries. */
    public static final int CHUNK_SIZE = 64 * 1024;

    public final String tag;
    public final Context context;
    /** Gets the transport status and communication changes. */
    public final UserSession listener;
    public final UserSession session;
    /** The session's worker handler: connecting and status reports run there. */
    public final Handler handler;
    /** Writes received data into the pipe, on one long-lived thread (pipes need a live writer). */
    private ExecutorService receiver;
    /** Takes this remote user's "ft-data" off the relay socket. */
    public final SocketListener dataListener;
    /** Takes this remote user's "ft-control" (the answer to the offer) off the relay socket. */
    public final SocketListener controlListener;
    public volatile PipedOutputStream outputStream;
    public volatile boolean connected;
    public volatile boolean muted;
    public volatile boolean closed;
    /** Data received before the data controller gave its pipe. */
    private final ConcurrentLinkedQueue<byte[]> early = new ConcurrentLinkedQueue<>();
    /** The data stream's state (its nonce, sent first when a stream to the relay is ready). */
    public final transport.StreamState streamState = new transport.StreamState();

    public FileTransport(Context context, UserSession listener, UserSession session, Handler handler) {
        this.context = context;
        this.listener = listener;
        this.session = session;
        this.handler = handler;
        this.tag = StringHelpers.concatTriple("RCFFileTransport[", session.sessionId, "]");
        this.dataListener = args -> onData(args);
        this.controlListener = args -> onControl(args);
    }

    @Override
    public final TransportType getType() {
        return TransportType.FT;
    }

    /** Offers the transport to the remote user; connected once the remote user answers. */
    @Override
    public final void connect() {
        this.closed = false;
        this.handler.post(() -> offer());
    }

    /** After the relay socket came back: the offer is made again. */
    @Override
    public final void reconnect() {
        RtcLogger.info(this.tag, "reconnect");
        connect();
    }

    private void offer() {
        RtcLogger.info(this.tag, "connect: offering FT transport");
        this.listener.onTransportStatus(2, TransportType.FT);
        listen();
        try {
            JSONObject control = new JSONObject();
            control.put("event", "offer");
            ShareUtils.sendTransportEvent(this.session.config.socket, this.session.sessionId, "ft", control, true);
        } catch (RequestUtil$CloudAPIException | JSONException e) {
            RtcLogger.error(this.tag, "FT offer failed: " + e);
            this.connected = false;
            this.listener.onTransportStatus(4, TransportType.FT);
        }
    }

    /** The remote user's control data of this transport: its offer is accepted. */
    @Override
    public final void sendControl(JSONObject message) {
        String event = message.optString("event");
        RtcLogger.info(this.tag, "sendControl " + event);
        this.closed = false;
        listen();
        this.handler.post(() -> {
            try {
                JSONObject answer = new JSONObject();
                answer.put("event", "answer");
                ShareUtils.sendFtControl(this.session.config.socket, this.session.sessionId, answer);
            } catch (RequestUtil$CloudAPIException | JSONException e) {
                RtcLogger.error(this.tag, "FT answer failed: " + e);
                this.listener.onTransportStatus(4, TransportType.FT);
                return;
            }
            onConnected();
        });
    }

    private void onControl(Object[] args) {
        if (args.length == 0 || args[0] == null) {
            return;
        }
        try {
            JSONObject event = args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject(args[0].toString());
            if (!this.session.sessionId.equals(event.optString("remoteUser"))) {
                return;
            }
            JSONObject control = event.optJSONObject("data");
            if (control != null && "answer".equals(control.optString("event"))) {
                this.handler.post(this::onConnected);
            }
        } catch (JSONException e) {
            RtcLogger.error(this.tag, "bad ft-control: " + e);
        }
    }

    private void onConnected() {
        if (this.closed) {
            return;
        }
        this.connected = true;
        this.listener.onTransportStatus(3, TransportType.FT);
        this.listener.onCommunicationChanged(TransportType.FT, ViewHelper.getInstance(this.context).getNetworkType(), 3);
    }

    /**
     * A stream callback reports the transport state (2 connecting, 3 connected, 4 disconnected):
     * 3 makes the transport connected, the others leave it unconnected.
     */
    public final void setState(int state) {
        if (state == 3) {
            onConnected();
            return;
        }
        this.connected = false;
        this.listener.onTransportStatus(state, TransportType.FT);
    }

    private void listen() {
        CloudSocket socket = this.session.config.socket;
        if (socket == null) {
            return;
        }
        ConcurrentLinkedQueue<SocketListener> current = socket.listeners.get("ft-data");
        if (current == null || !current.contains(this.dataListener)) {
            socket.on("ft-data", this.dataListener);
        }
        current = socket.listeners.get("ft-control");
        if (current == null || !current.contains(this.controlListener)) {
            socket.on("ft-control", this.controlListener);
        }
    }

    private void onData(Object[] args) {
        if (args.length == 0 || args[0] == null) {
            return;
        }
        try {
            JSONObject event = args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject(args[0].toString());
            if (!this.session.sessionId.equals(event.optString("remoteUser"))) {
                return;
            }
            byte[] data = Base64.getDecoder().decode(event.getString("data"));
            receiver().execute(() -> deliver(data));
        } catch (JSONException | IllegalArgumentException | java.util.concurrent.RejectedExecutionException e) {
            RtcLogger.error(this.tag, "bad ft-data: " + e);
        }
    }

    private synchronized ExecutorService receiver() {
        if (this.receiver == null || this.receiver.isShutdown()) {
            String name = "FT-receive-" + this.session.sessionId;
            this.receiver = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            });
        }
        return this.receiver;
    }

    private void deliver(byte[] data) {
        PipedOutputStream os = this.outputStream;
        if (os == null) {
            this.early.add(data);
            return;
        }
        try {
            byte[] pending;
            while ((pending = this.early.poll()) != null) {
                os.write(pending);
            }
            os.write(data);
            os.flush();
        } catch (IOException e) {
            RtcLogger.error(this.tag, "writing received data failed: " + e);
        }
    }

    @Override
    public final boolean isConnected() {
        return this.connected;
    }

    @Override
    public final void setOutputStream(PipedOutputStream os) {
        this.outputStream = os;
        if (os != null && !this.early.isEmpty()) {
            receiver().execute(() -> deliver(new byte[0]));
        }
    }

    @Override
    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** Sends the buffer's remaining bytes to the remote user. */
    @Override
    public final void write(ByteBuffer byteBuffer) {
        if (!this.connected) {
            RtcLogger.warn(this.tag, "write while not connected");
            return;
        }
        byte[] bytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(bytes);
        try {
            for (int offset = 0; offset < bytes.length; offset += CHUNK_SIZE) {
                ShareUtils.sendFtData(this.session.config.socket, this.session.sessionId, bytes, offset, Math.min(CHUNK_SIZE, bytes.length - offset));
            }
        } catch (RequestUtil$CloudAPIException e) {
            RtcLogger.error(this.tag, "write failed: " + e.apiMessage);
            this.connected = false;
            this.handler.post(() -> this.listener.onTransportStatus(4, TransportType.FT));
        }
    }

    @Override
    public final int available() {
        return CHUNK_SIZE;
    }

    /**
     * Ends the transport: data of the remote user is no longer taken. The remote user learns of
     * the end from the user session ("disconnect-user") or from its own transport switch.
     */
    @Override
    public final void disconnect(boolean disconnectedFromPeer) {
        RtcLogger.info(this.tag, "disconnect, by peer? " + disconnectedFromPeer);
        this.connected = false;
        this.closed = true;
        CloudSocket socket = this.session.config.socket;
        if (socket != null) {
            ConcurrentLinkedQueue<SocketListener> current = socket.listeners.get("ft-data");
            if (current != null) {
                current.remove(this.dataListener);
            }
            current = socket.listeners.get("ft-control");
            if (current != null) {
                current.remove(this.controlListener);
            }
        }
        synchronized (this) {
            if (this.receiver != null) {
                this.receiver.shutdown();
            }
        }
    }
}
