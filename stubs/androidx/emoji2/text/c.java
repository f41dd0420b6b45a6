// Stand-in for emoji2's DefaultGlyphChecker (renamed c in the app's build): the paint that checks
// whether the platform font has a glyph, and a per-thread string builder.
package androidx.emoji2.text;

import android.graphics.Paint;

public final class c {
    public static final ThreadLocal b = new ThreadLocal();
    public final Paint a = new Paint();

    public c() {
        this.a.setTextSize(10.0f);
    }
}
