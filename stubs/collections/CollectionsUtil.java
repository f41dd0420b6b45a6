// Stand-in for Kotlin's listOf / Array.toList (named collections.CollectionsUtil in the app's
// build); hands on to the Kotlin library.
package collections;

import java.util.List;

public final class CollectionsUtil {
    private CollectionsUtil() {
    }

    public static <T> List<T> listOf(T[] elements) {
        return kotlin.collections.ArraysKt.asList(elements);
    }

    public static <T> List<T> toList(T[] array) {
        return kotlin.collections.ArraysKt.toList(array);
    }
}
