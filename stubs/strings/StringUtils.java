// Stand-in for Kotlin's StringsKt (renamed strings.StringUtils in the app's build); hands on to kotlin.text.StringsKt.
package strings;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean contains(String text, String other) {
        return StringsKt.contains(text, other, false);
    }
}
