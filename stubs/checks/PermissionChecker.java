// Stand-in for emoji2's MetadataListReader (named checks.PermissionChecker in the app's build): finds
// the emoji metadata in an emoji font file and returns its flatbuffer root table (I.b_2).
package checks;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PermissionChecker {
    /** OpenType table tag of the metadata table. */
    private static final int META_TAG = 0x6D657461; // "meta"
    /** Tag of the emoji data map inside the meta table. */
    private static final int EMOJI_TAG = 0x456D6A69; // "Emji"

    private PermissionChecker() {
    }

    /**
     * Reads the font's table directory (big-endian) for the "meta" table, then its data maps for
     * "Emji"; the data there is a flatbuffer (little-endian) whose first int is the offset of the
     * root table. The caller's buffer is left as it was.
     */
    public static I.b_2 read(ByteBuffer font) throws IOException {
        ByteBuffer buffer = font.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        int base = buffer.position();
        // sfnt version (4), numTables (2), searchRange, entrySelector, rangeShift (2 each)
        int numTables = buffer.getShort(base + 4) & 0xFFFF;
        long metaOffset = -1;
        for (int i = 0; i < numTables; i++) {
            int record = base + 12 + i * 16;
            if (buffer.getInt(record) == META_TAG) {
                metaOffset = buffer.getInt(record + 8) & 0xFFFFFFFFL;
                break;
            }
        }
        if (metaOffset < 0) {
            throw new IOException("Cannot read metadata.");
        }
        int meta = base + (int) metaOffset;
        // version (4), flags (4), reserved (4), dataMapsCount (4), then 12-byte data maps
        long mapCount = buffer.getInt(meta + 12) & 0xFFFFFFFFL;
        for (long i = 0; i < mapCount; i++) {
            int map = meta + 16 + (int) i * 12;
            if (buffer.getInt(map) == EMOJI_TAG) {
                int data = meta + (int) (buffer.getInt(map + 4) & 0xFFFFFFFFL);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.position(data);
                return new I.b_2(buffer, data + buffer.getInt(data));
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
