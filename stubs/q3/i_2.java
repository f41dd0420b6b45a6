// Stand-in for Kotlin's CharSequence/String extension functions (StringsKt, renamed q3.i_2 in the
// app's build); hands on to kotlin.text.StringsKt. Where a caller passes a defaults mask, a set bit
// means "use the default for this argument", as in Kotlin's generated $default methods.
package q3;

import java.util.List;

import kotlin.text.StringsKt;

public final class i_2 {
    private i_2() {
    }

    /** contains(text, other) */
    public static boolean E(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    /** indexOf(text, string, startIndex, ignoreCase); mask bit 2 defaults startIndex to 0, bit 4 ignoreCase to false. */
    public static int J(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask) {
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        return StringsKt.indexOf(text, string, startIndex, ignoreCase);
    }

    /** isBlank */
    public static boolean K(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** lastIndexOf(text, char) */
    public static int L(CharSequence text, char c) {
        return StringsKt.lastIndexOf(text, c, StringsKt.getLastIndex(text), false);
    }

    /** lastIndexOf(text, string); mask 6 (the only one used) keeps startIndex and ignoreCase at their defaults. */
    public static int M(CharSequence text, String string, int mask) {
        return StringsKt.lastIndexOf(text, string, StringsKt.getLastIndex(text), false);
    }

    /** removePrefix */
    public static String O(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** split(text, delimiters) */
    public static List Q(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** take(text, count): at most the first count characters. */
    public static String V(int count, String text) {
        return StringsKt.take(text, count);
    }
}
