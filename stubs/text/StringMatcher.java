// Stand-in for Kotlin's StringsKt (renamed text.StringMatcher in the app's build); hands on to kotlin.text.StringsKt.
package text;

import kotlin.text.StringsKt;

public final class StringMatcher {
    private StringMatcher() {
    }

    /** a == b for possibly null strings. */
    public static boolean equalsText(String a, String b) {
        return StringsKt.equals(a, b, false);
    }

    /** text starts with prefix. */
    public static boolean matches(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    /** text.regionMatches(thisOffset, other, otherOffset, length, ignoreCase), R8's argument order. */
    public static boolean startsWith(int thisOffset, int otherOffset, int length, String text, String other, boolean ignoreCase) {
        return StringsKt.regionMatches(text, thisOffset, other, otherOffset, length, ignoreCase);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
