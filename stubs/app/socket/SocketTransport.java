// Where the connection of the socket.io stand-in (app.socket.CloudSocket) plugs in: the socket.io
// client library, or the small relay used by runs and tests. Not part of the app's build.
package app.socket;

import signaling.EmitListener;

public interface SocketTransport {
    /**
     * Starts connecting the socket to its URI with its options. The transport reports through
     * socket.onConnected(id), socket.onEvent(event, args) and socket.onDisconnected(reason).
     */
    void open(CloudSocket socket);

    /**
     * Closes the connection; the transport then calls socket.onDisconnected("io client
     * disconnect").
     */
    void close(CloudSocket socket);

    /** Sends an event to the server; ack, when not null, gets the server's reply. */
    void send(CloudSocket socket, String event, Object[] args, EmitListener ack);
}
