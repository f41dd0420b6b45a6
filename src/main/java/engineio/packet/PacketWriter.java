/*
 * Receives each encoded packet, either a String or a raw byte array.
 */
package engineio.packet;

public interface PacketWriter {

    void write(Object data);
}
