// Stand-in for emoji2's flatbuffers MetadataItem (renamed D.D_2 in the app's build): a table
// view at position b of buffer e; a = the field offset for a vtable slot.
package D;

import java.nio.ByteBuffer;

public class D_2 {
    public int b;
    public ByteBuffer e;

    public D_2(ByteBuffer buffer, int position) {
        this.e = buffer;
        this.b = position;
    }

    /** Offset of the field at vtableOffset relative to b, or 0 when the table lacks it. */
    public int a(int vtableOffset) {
        int vtable = b - e.getInt(b);
        return vtableOffset < e.getShort(vtable) ? e.getShort(vtable + vtableOffset) : 0;
    }
}
