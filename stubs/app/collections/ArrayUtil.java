// Stand-in for Kotlin's arrayListOf (named app.collections.ArrayUtil in the app's build); hands on
// to kotlin.collections.CollectionsKt.
package app.collections;

import java.util.ArrayList;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static <T> ArrayList<T> asArrayList(T[] elements) {
        return kotlin.collections.CollectionsKt.arrayListOf(elements);
    }
}
