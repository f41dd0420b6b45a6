package bytes;

import java.util.Arrays;

/**
 * Two small holders the build merged into one class, told apart by kind:
 * kind 1 is a growable byte buffer (buffer holds the bytes, size how many are used, capacity the
 * buffer's length; ChunkedInputStream grows it itself);
 * kind 2 is a parsed SUBSCRIBE response (sid, timeout in seconds, and the ACTIONID echoed by the
 * device or -1).
 */
public final class ByteArrayBuilder {
    public final int kind;

    public Object buffer;
    public int size;
    public int capacity;

    public Object sid;
    public int timeout;
    public int actionId;

    public ByteArrayBuilder(int kind) {
        this.kind = kind;
    }

    /** The used part of the buffer, as a new array. */
    public final byte[] toByteArray() {
        return Arrays.copyOf((byte[]) this.buffer, this.size);
    }
}
