// Stand-in for Kotlin's StringsKt (renamed stringutil.StringUtils in the app's build); hands on to kotlin.text.StringsKt.
package stringutil;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean contains(String text, String other) {
        return StringsKt.contains(text, other, false);
    }
}
