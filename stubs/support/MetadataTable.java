// Stand-in for emoji2's flatbuffer table of one emoji's metadata (androidx.emoji2.text.flatbuffer
// MetadataItem, renamed MetadataTable in the app's build, and D.D_2 elsewhere in it): a position in
// the metadata buffer and the vtable lookup of its fields.
package support;

import java.nio.ByteBuffer;

public final class MetadataTable extends D.D_2 {
    public final Object buffer;
    public final int position;

    public MetadataTable(ByteBuffer buffer, int position) {
        super(buffer, position);
        this.buffer = buffer;
        this.position = position;
    }

    /** Offset of a field from the table's position, 0 when the field is absent. */
    public int offset(int vtableOffset) {
        return a(vtableOffset);
    }

    /** Start of the vector held in the field at the given offset. */
    public int vector(int fieldOffset) {
        ByteBuffer bb = (ByteBuffer) this.buffer;
        int at = fieldOffset + this.position;
        return at + bb.getInt(at) + 4;
    }

    /** Length of the vector held in the field at the given offset. */
    public int vectorLength(int fieldOffset) {
        ByteBuffer bb = (ByteBuffer) this.buffer;
        int at = fieldOffset + this.position;
        return bb.getInt(at + bb.getInt(at));
    }
}
