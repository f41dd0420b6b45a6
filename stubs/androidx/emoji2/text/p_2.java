// Stand-in for emoji2's MetadataRepo.Node (renamed p_2 in the app's build): a node of the codepoint
// trie; a holds the children by codepoint, b the emoji that ends here.
package androidx.emoji2.text;

import android.util.SparseArray;

public final class p_2 {
    public final SparseArray a;
    public s_2 b;

    public p_2(int size) {
        this.a = new SparseArray(size);
    }

    /** Adds the emoji's codepoints from start to end below this node. */
    public void a(s_2 emoji, int start, int end) {
        int codepoint = emoji.a(start);
        p_2 child = (p_2) this.a.get(codepoint);
        if (child == null) {
            child = new p_2(1);
            this.a.put(codepoint, child);
        }
        if (end > start) {
            child.a(emoji, start + 1, end);
        } else {
            child.b = emoji;
        }
    }
}
