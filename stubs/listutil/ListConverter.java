// Stand-in for Kotlin's Iterable.joinToString (named listutil.ListConverter in the app's build);
// hands on to kotlin.collections.CollectionsKt. A set bit in mask means "use the default for this
// argument" (1 separator ", ", 2 prefix "", 4 postfix "", 8 transform none), as in Kotlin's
// generated $default methods.
package listutil;

import kotlin.jvm.functions.Function1;

public final class ListConverter {
    private ListConverter() {
    }

    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 8) != 0) {
            transform = null;
        }
        return kotlin.collections.CollectionsKt.joinToString(iterable, separator, prefix, postfix, -1, "...", transform);
    }
}
