// Stand-in for emoji2's FontRequestEmojiCompatConfig (renamed o_2 in the app's build): the
// configuration whose metadata loader a fetches the emoji font.
package androidx.emoji2.text;

public final class o_2 {
    public final n_2 a;

    public o_2(n_2 loader) {
        this.a = loader;
    }
}
