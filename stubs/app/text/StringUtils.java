// Stand-in for Kotlin's StringsKt (renamed app.text.StringUtils in the app's build); hands on to kotlin.text.StringsKt.
package app.text;

import java.util.List;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean contains(String text, String other) {
        return StringsKt.contains(text, other, false);
    }

    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }

    /** a == b for possibly null strings. */
    public static boolean isEqual(String a, String b) {
        return StringsKt.equals(a, b, false);
    }

    /** Kotlin's lastIndexOf with its defaults (from the end, case-sensitive). */
    public static int lastIndexOf(String text, String other, int mask) {
        return StringsKt.lastIndexOf(text, other, StringsKt.getLastIndex(text), false);
    }

    public static int lastIndexOf(String text, char c) {
        return StringsKt.lastIndexOf(text, c, StringsKt.getLastIndex(text), false);
    }

    public static List<String> splitToList(String text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** The part after the last delimiter, or the whole text when there is none. */
    public static String tail(String text, String delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }
}
