// Stand-in for Kotlin's array iterator helper (renamed j3.q_2 in the app's build); hands on to
// kotlin.jvm.internal.ArrayIteratorKt.
package j3;

import java.util.Iterator;

public final class q_2 {
    private q_2() {
    }

    /** iterator(array) */
    public static Iterator c(Object[] array) {
        return kotlin.jvm.internal.ArrayIteratorKt.iterator(array);
    }
}
