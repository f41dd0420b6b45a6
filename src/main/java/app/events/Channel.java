/*
 * Declares a transport channel: connect, reconnect and disconnect, mute, accept written buffers
 * and a piped output stream, send JSON control messages, and report its TransportType.
 */
package app.events;

import java.io.PipedOutputStream;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public interface Channel {
    void connect();

    boolean isConnected();

    void setOutputStream(PipedOutputStream os);

    void setMuted(boolean muted);

    void write(ByteBuffer byteBuffer);

    int available();

    void disconnect(boolean disconnectedFromPeer);

    TransportType getType();

    void reconnect();

    void sendControl(JSONObject message);
}
