// Stand-in for Kotlin's StringsKt (renamed app.text.StringMatcher in the app's build); hands on to kotlin.text.StringsKt.
package app.text;

import kotlin.text.StringsKt;

public final class StringMatcher {
    private StringMatcher() {
    }

    /** text starts with prefix. */
    public static boolean matches(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
