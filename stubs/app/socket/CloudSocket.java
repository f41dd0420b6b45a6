// Stand-in for socket.io's Socket (its readable name in the app's build; also named L2.CloudSocket,
// signaling.CloudSocket and app.cloud.CloudSocket there). Events from the server reach the
// listeners added with on(); the connection itself is the SocketTransport given at creation.
package app.socket;

import app.emitter.EventEmitter;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import signaling.EmitListener;

public final class CloudSocket extends EventEmitter {
    public final URI uri;
    public final SocketOptions options;
    public final SocketTransport transport;
    /** Session id the server gave on connect; null while not connected. */
    public volatile String id;
    private volatile boolean connected;
    /** Events emitted while not connected, sent once connected: {event, args, ack}. */
    private final ConcurrentLinkedQueue<Object[]> sendBuffer = new ConcurrentLinkedQueue<>();

    public CloudSocket(URI uri, SocketOptions options, SocketTransport transport) {
        this.uri = uri;
        this.options = options;
        this.transport = transport;
    }

    public boolean connected() {
        return connected;
    }

    /** Starts connecting; "connect" follows on success, "connect_error" on failure. */
    public CloudSocket connect() {
        if (connected) {
            return this;
        }
        if (transport == null) {
            super.emit("connect_error", new IOException("No socket transport for " + uri));
            return this;
        }
        transport.open(this);
        return this;
    }

    /** Closes the connection; "disconnect" follows when it was connected. */
    public CloudSocket disconnect() {
        if (transport != null) {
            transport.close(this);
        } else {
            onDisconnected("io client disconnect");
        }
        return this;
    }

    /**
     * Sends the event to the server, or keeps it until the socket is connected. A last argument
     * that is an EmitListener is not sent: it gets the server's reply.
     */
    @Override
    public CloudSocket emit(String event, Object... args) {
        EmitListener ack = null;
        Object[] payload = args;
        if (args.length > 0 && args[args.length - 1] instanceof EmitListener) {
            ack = (EmitListener) args[args.length - 1];
            payload = Arrays.copyOf(args, args.length - 1);
        }
        if (connected) {
            transport.send(this, event, payload, ack);
        } else {
            sendBuffer.add(new Object[]{event, payload, ack});
        }
        return this;
    }

    /** From the transport: connected with the session id. */
    public void onConnected(String id) {
        this.id = id;
        this.connected = true;
        super.emit("connect");
        Object[] packet;
        while (connected && (packet = sendBuffer.poll()) != null) {
            transport.send(this, (String) packet[0], (Object[]) packet[1],
                    (EmitListener) packet[2]);
        }
    }

    /** From the transport: an event sent by the server. */
    public void onEvent(String event, Object... args) {
        super.emit(event, args);
    }

    /** From the transport: the connection ended for the reason given, e.g. "transport close". */
    public void onDisconnected(String reason) {
        boolean was = connected;
        this.connected = false;
        this.id = null;
        if (was) {
            super.emit("disconnect", reason);
        }
    }
}
