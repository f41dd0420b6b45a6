// Stand-in for Kotlin's String extension functions of StringsJVM (renamed q3.q_2 in the app's
// build); hands on to kotlin.text.StringsKt.
package q3;

import kotlin.text.StringsKt;

public final class q_2 {
    private q_2() {
    }

    /**
     * equals(a, b, ignoreCase = true). A plain comparison would have been compiled to
     * Intrinsics.areEqual, so this call stands for the case-insensitive form.
     */
    public static boolean A(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    /** replace(text, oldValue, newValue): every occurrence. */
    public static String C(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /** startsWith */
    public static boolean D(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    /** endsWith */
    public static boolean z(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }
}
