// Stand-in for Kotlin's StringsKt (named text.StringsKt in the app's build); hands on to kotlin.text.StringsKt.
package text;

public final class StringsKt {
    private StringsKt() {
    }

    /** Kotlin's indexOf with its default arguments; mask says which ones the caller left out. */
    public static int indexOf(String text, String other, int startIndex, boolean ignoreCase, int mask) {
        return kotlin.text.StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }
}
