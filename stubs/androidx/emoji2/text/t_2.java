// Stand-in for emoji2's EmojiSpan (renamed t_2 in the app's build): the span that draws an emoji.
package androidx.emoji2.text;

import android.text.style.ReplacementSpan;

public abstract class t_2 extends ReplacementSpan {
}
