// Stand-in for Kotlin's collection extension functions (CollectionsKt, renamed X2.k_2 in the app's
// build); hands on to kotlin.collections.CollectionsKt.
package X2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    private k_2() {
    }

    /** take(iterable, count): the first count elements. */
    public static List e0(int count, Iterable iterable) {
        return CollectionsKt.take(iterable, count);
    }

    /** toIntArray */
    public static int[] g0(Collection<Integer> values) {
        return CollectionsKt.toIntArray(values);
    }

    /** toList */
    public static <T> List<T> h0(Iterable<? extends T> iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** toMutableList, as the ArrayList it always is. */
    public static ArrayList i0(Collection collection) {
        return new ArrayList(collection);
    }
}
