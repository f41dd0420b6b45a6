// Stand-in for emoji2's EmojiProcessor.EmojiProcessCallback (renamed l_2 in the app's build).
package androidx.emoji2.text;

public interface l_2 {
    /** Handles one matched emoji; false stops the walk. */
    boolean f(CharSequence sequence, int start, int end, s_2 emoji);

    /** The result of the walk. */
    Object d();
}
