// Part of the stand-in for the cloud relay server (see RelayServer): the connection of the app's
// relay sockets (app.socket.CloudSocket, the stand-in for socket.io's Socket) in place of the
// socket.io client library. It connects each socket over loopback TCP to the running RelayServer
// that serves the socket URI's host, sends the handshake query, then carries the socket's events
// and acks both ways (framing in RelayPackets). Installed as SocketClientFactory.transport by
// RelayServer.start().
package relay;

import android.util.Log;

import app.socket.CloudSocket;
import app.socket.SocketTransport;

import engineio.packet.Packet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import signaling.EmitListener;

public final class RelaySocketTransport implements SocketTransport {
    private static final String TAG = "RelaySocketTransport";
    public static final RelaySocketTransport INSTANCE = new RelaySocketTransport();

    /** The open connection of each socket. */
    private final Map<CloudSocket, Connection> connections = new ConcurrentHashMap<>();

    private RelaySocketTransport() {
    }

    @Override
    public void open(CloudSocket socket) {
        Connection connection = new Connection(socket);
        Thread thread = new Thread(connection, "RelaySocket-" + socket.uri.getHost());
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close(CloudSocket socket) {
        Connection connection = connections.get(socket);
        if (connection == null) {
            socket.onDisconnected("io client disconnect");
            return;
        }
        connection.closing = true;
        try {
            RelayPackets.write(connection.writer, "close", null);
        } catch (IOException ignored) {
            // the connection is going anyway
        }
        connection.shutdown();
    }

    @Override
    public void send(CloudSocket socket, String event, Object[] args, EmitListener ack) {
        Connection connection = connections.get(socket);
        if (connection == null) {
            Log.w(TAG, "emit " + event + " on a closed socket, dropped");
            return;
        }
        int ackId = -1;
        if (ack != null) {
            ackId = connection.ackIds.incrementAndGet();
            connection.acks.put(ackId, ack);
        }
        try {
            RelayPackets.write(connection.writer, "message", RelayPackets.socketPacket(RelayPackets.EVENT, ackId, event, args));
        } catch (IOException e) {
            connection.acks.remove(ackId);
            Log.w(TAG, "emit " + event + " failed: " + e);
        }
    }

    /** One socket's TCP connection to the relay; its thread reads what the relay sends. */
    private final class Connection implements Runnable {
        final CloudSocket socket;
        final AtomicInteger ackIds = new AtomicInteger();
        final Map<Integer, EmitListener> acks = new ConcurrentHashMap<>();
        Socket tcp;
        Writer writer;
        volatile boolean closing;

        Connection(CloudSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            InetSocketAddress address = RelayServer.socketAddressFor(socket.uri);
            if (address == null) {
                socket.onEvent("connect_error", new ConnectException("No relay serves " + socket.uri));
                return;
            }
            Reader reader;
            try {
                tcp = new Socket();
                tcp.connect(address, 5000);
                tcp.setTcpNoDelay(true);
                reader = new BufferedReader(new InputStreamReader(tcp.getInputStream(), "UTF-8"));
                writer = new BufferedWriter(new OutputStreamWriter(tcp.getOutputStream(), "UTF-8"));
                String query = socket.options != null && socket.options.query != null ? socket.options.query : "";
                RelayPackets.write(writer, "open", query);
                Packet<?> answer = RelayPackets.read(reader);
                if (!"open".equals(answer.type)) {
                    throw new IOException("relay refused the socket: " + answer.data);
                }
                String sid = new JSONObject((String) answer.data).getString("sid");
                connections.put(socket, this);
                socket.onConnected(sid);
            } catch (IOException | JSONException e) {
                shutdown();
                socket.onEvent("connect_error", e);
                return;
            }
            String reason = "transport close";
            try {
                while (true) {
                    Packet<?> packet = RelayPackets.read(reader);
                    if ("close".equals(packet.type)) {
                        reason = "io server disconnect";
                        break;
                    }
                    if ("ping".equals(packet.type)) {
                        RelayPackets.write(writer, "pong", null);
                    } else if ("message".equals(packet.type)) {
                        dispatch((String) packet.data);
                    }
                }
            } catch (IOException e) {
                if (closing) {
                    reason = "io client disconnect";
                }
            } finally {
                connections.remove(socket, this);
                shutdown();
                socket.onDisconnected(reason);
            }
        }

        private void dispatch(String data) {
            RelayPackets.SocketPacket packet;
            try {
                packet = RelayPackets.parseSocketPacket(data);
            } catch (JSONException | NumberFormatException e) {
                Log.w(TAG, "bad packet: " + e);
                return;
            }
            try {
                if (packet.type == RelayPackets.ACK) {
                    EmitListener ack = acks.remove(packet.ackId);
                    if (ack != null) {
                        ack.onEmit(packet.args);
                    }
                } else if (packet.type == RelayPackets.EVENT) {
                    socket.onEvent(packet.event, packet.args);
                }
            } catch (RuntimeException e) {
                // A listener's failure does not end the connection.
                Log.e(TAG, "listener of " + (packet.event != null ? packet.event : "ack") + " failed", e);
            }
        }

        void shutdown() {
            try {
                if (tcp != null) {
                    tcp.close();
                }
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
