/*
 * Immutable pairing of a packet's type name with its optional data.
 */
package engineio.packet;

public final class Packet<T> {
    public final T data;
    public final String type;

    public Packet(T data, String type) {
        this.type = type;
        this.data = data;
    }
}
