// Part of the stand-in for the cloud relay server (see RelayServer): the text packets the relay and
// its clients (RelaySocketTransport) exchange over a loopback TCP stream. Each packet is an
// Engine.IO text packet (type digit + data, encoded and decoded by the app's copy of Engine.IO's
// parser, engineio.packet.EnginePacketCodec), packets are separated by the record separator 0x1E
// as in Engine.IO payloads. A "message" packet carries a socket.io packet: "2" EVENT or "3" ACK,
// then the ack id when there is one, then a JSON array ([event, args...] or [args...]).
package relay;

import engineio.packet.EnginePacketCodec;
import engineio.packet.Packet;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RelayPackets {
    static final char SEPARATOR = '\u001e';
    static final int EVENT = 2;
    static final int ACK = 3;

    private RelayPackets() {
    }

    /** Writes one Engine.IO packet and flushes. */
    static void write(Writer writer, String type, String data) throws IOException {
        StringBuilder encoded = new StringBuilder();
        EnginePacketCodec.encodePacket(new Packet<>(data, type), value -> encoded.append((String) value));
        synchronized (writer) {
            writer.write(encoded.toString());
            writer.write(SEPARATOR);
            writer.flush();
        }
    }

    /** Reads the next Engine.IO packet; EOFException when the stream ended. */
    static Packet<?> read(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        while (true) {
            int c = reader.read();
            if (c == -1) {
                throw new EOFException();
            }
            if (c == SEPARATOR) {
                return EnginePacketCodec.decodePacket(text.toString());
            }
            text.append((char) c);
        }
    }

    /** A socket.io packet: EVENT with [event, args...] or ACK with [args...]; ackId -1 for none. */
    static String socketPacket(int type, int ackId, String event, Object[] args) {
        JSONArray array = new JSONArray();
        if (event != null) {
            array.put(event);
        }
        for (Object arg : args) {
            array.put(arg == null ? JSONObject.NULL : arg);
        }
        return type + (ackId >= 0 ? String.valueOf(ackId) : "") + array;
    }

    /** A decoded socket.io packet. */
    static final class SocketPacket {
        final int type;
        final int ackId;
        final String event;
        final Object[] args;

        SocketPacket(int type, int ackId, String event, Object[] args) {
            this.type = type;
            this.ackId = ackId;
            this.event = event;
            this.args = args;
        }
    }

    /** Parses a socket.io packet; JSON nulls become null. */
    static SocketPacket parseSocketPacket(String data) throws JSONException {
        if (data == null || data.isEmpty()) {
            throw new JSONException("empty socket packet");
        }
        int type = data.charAt(0) - '0';
        int i = 1;
        while (i < data.length() && Character.isDigit(data.charAt(i))) {
            i++;
        }
        int ackId = i > 1 ? Integer.parseInt(data.substring(1, i)) : -1;
        JSONArray array = new JSONArray(data.substring(i));
        List<Object> values = new ArrayList<>();
        for (int k = 0; k < array.length(); k++) {
            Object value = array.get(k);
            values.add(value == JSONObject.NULL ? null : value);
        }
        String event = null;
        if (type == EVENT) {
            if (values.isEmpty() || !(values.get(0) instanceof String)) {
                throw new JSONException("event packet without a name");
            }
            event = (String) values.remove(0);
        }
        return new SocketPacket(type, ackId, event, values.toArray());
    }
}
