// Stand-in for emoji2's flatbuffer root table of the emoji metadata (androidx.emoji2.text.
// flatbuffer MetadataList, renamed I.b_2 in the app's build): e is the buffer, b the table's
// position, a(field) the vtable lookup.
package I;

import java.nio.ByteBuffer;

public final class b_2 {
    public final Object e;
    public final int b;

    public b_2(ByteBuffer buffer, int position) {
        this.e = buffer;
        this.b = position;
    }

    /** Offset of a field from the table's position, 0 when the field is absent. */
    public int a(int vtableOffset) {
        ByteBuffer bb = (ByteBuffer) this.e;
        int vtable = this.b - bb.getInt(this.b);
        return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
    }
}
