// Stand-in for Kotlin's StringsKt (renamed app.strings.StringUtils in the app's build); hands on to kotlin.text.StringsKt.
package app.strings;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }
}
