/*
 * Encodes and decodes text-framed transport packets. Each packet is one digit for its type
 * followed by its data. Type names map to ids 0 to 6, and a reverse map built once at class load
 * turns ids back into names. Any input that cannot be decoded gives the shared error packet.
 */
package engineio.packet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lookup.StringIntMap;

public abstract class EnginePacketCodec {

    public static final StringIntMap PACKET_TYPES;

    public static final HashMap<Integer, String> ID_TO_NAME;

    public static final Packet<String> ERROR_PACKET;

    /**
     * Byte-array data is written unchanged with no type prefix. Otherwise the type digit comes
     * first: type message with data hi writes 4hi, and null data writes just 4.
     */
    public static void encodePacket(Packet<?> packet, PacketWriter packetWriter) {
        Object data = packet.data;
        if (data instanceof byte[]) {
            packetWriter.write(data);
            return;
        }
        StringBuilder builder = new StringBuilder().append(PACKET_TYPES.get(packet.type));
        Object payload = packet.data;
        packetWriter.write(builder.append(payload != null ? String.valueOf(payload) : "").toString());
    }

    public static Packet<?> decodePacket(String encoded) {
        int typeId = -1;
        try {
            // Empty input throws here and leaves typeId at -1. A letter gives 10 or more, and the
            // digits 7 to 9 have no name. All of these fall outside the range check and return the
            // error packet.
            typeId = Character.getNumericValue(encoded.charAt(0));
        } catch (IndexOutOfBoundsException ignored) {
        }

        if (typeId < 0 || typeId >= ID_TO_NAME.size()) {
            return ERROR_PACKET;
        }
        // A lone digit decodes with null data rather than an empty string. For example, "2"
        // becomes ping with no data.
        if (encoded.length() > 1) {
            return new Packet<>(encoded.substring(1), ID_TO_NAME.get(typeId));
        }
        return new Packet<>(null, ID_TO_NAME.get(typeId));
    }
    static {
        StringIntMap types = new StringIntMap();
        PACKET_TYPES = types;
        types.put("open", 0);
        types.put("close", 1);
        types.put("ping", 2);
        types.put("pong", 3);
        types.put("message", 4);
        types.put("upgrade", 5);
        types.put("noop", 6);

        HashMap<Integer, String> names = new HashMap<>();
        ID_TO_NAME = names;
        // Inverts PACKET_TYPES, so the range check below relies on ids being exactly 0 to size-1.
        Iterator<Map.Entry<String, Integer>> iterator = types.entrySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry<String, Integer> entry = iterator.next();
            names.put(entry.getValue(), entry.getKey());
        }
        ERROR_PACKET = new Packet<>("parser error", "error");
    }

}
