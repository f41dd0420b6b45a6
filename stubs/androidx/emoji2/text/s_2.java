// Stand-in for emoji2's TypefaceEmojiRasterizer (renamed s_2 in the app's build): one emoji of the
// metadata repository (the app's Dispatcher) and its cached glyph check in c.
package androidx.emoji2.text;

import app.fendarex.state.Dispatcher;

import java.nio.ByteBuffer;

import support.MetadataTable;

public final class s_2 {
    /** Glyph check cache: bit 1 no glyph, bit 2 has glyph, bit 4 excluded. */
    public volatile int c;
    public final Dispatcher repo;
    public final int index;

    public s_2(Dispatcher repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /** The emoji's metadata: entry index of the list in field 6 of the metadata list. */
    public MetadataTable c() {
        I.b_2 list = (I.b_2) this.repo.executorService;
        ByteBuffer bb = (ByteBuffer) list.e;
        int listOffset = list.a(6);
        if (listOffset == 0) {
            return new MetadataTable(bb, 0);
        }
        int at = listOffset + list.b;
        int vector = at + bb.getInt(at) + 4;
        int element = vector + this.index * 4;
        return new MetadataTable(bb, element + bb.getInt(element));
    }

    /** Number of codepoints of the emoji (field 16 of its metadata). */
    public int b() {
        MetadataTable item = c();
        int offset = item.offset(16);
        return offset != 0 ? item.vectorLength(offset) : 0;
    }

    /** The codepoint at a position of the emoji's sequence. */
    public int a(int position) {
        MetadataTable item = c();
        int offset = item.offset(16);
        return offset != 0 ? ((ByteBuffer) item.buffer).getInt(item.vector(offset) + position * 4) : 0;
    }

    /** Whether the emoji shows in emoji style by default (field 6 of its metadata). */
    public boolean d() {
        MetadataTable item = c();
        int offset = item.offset(6);
        return offset != 0 && ((ByteBuffer) item.buffer).get(offset + item.position) != 0;
    }
}
