// Stand-in for AndroidX Core's PaintCompat (renamed GlyphSupport in the app's build), read only to
// have it initialized: level is the API level the glyph check runs on.
package font;

import android.os.Build;

public final class GlyphSupport {
    public static final int level = Build.VERSION.SDK_INT;

    private GlyphSupport() {
    }
}
