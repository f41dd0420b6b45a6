// Stand-in for Kotlin's array extension functions (ArraysKt, renamed X2.l_2 in the app's build);
// hands on to kotlin.collections.ArraysKt.
package X2;

import java.util.List;

public final class l_2 {
    private l_2() {
    }

    /** toList(array) */
    public static List W(Object[] array) {
        return kotlin.collections.ArraysKt.toList(array);
    }
}
