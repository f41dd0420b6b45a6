// Stand-in for emoji2's EmojiProcessor.ProcessorSm (renamed m_2 in the app's build): the walk
// through the codepoint trie. a is the state (1 default, 2 walking), c the current node, d the node
// to flush, e the last codepoint, f the depth.
package androidx.emoji2.text;

public final class m_2 {
    public int a = 1;
    public p_2 c;
    public p_2 d;
    public int e;
    public int f;
    public final p_2 root;

    public m_2(p_2 root) {
        this.root = root;
        this.c = root;
    }

    /** Back to the root. */
    public void a() {
        this.a = 1;
        this.c = this.root;
        this.f = 0;
    }

    /** Whether a one-codepoint emoji shows in emoji style. */
    public boolean b() {
        return this.c.b.d() || this.e == 65039;
    }
}
