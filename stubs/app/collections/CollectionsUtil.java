// Stand-in for Kotlin's arrayListOf / listOf (named app.collections.CollectionsUtil in the app's
// build); hands on to kotlin.collections.CollectionsKt.
package app.collections;

import java.util.ArrayList;
import java.util.List;

public final class CollectionsUtil {
    private CollectionsUtil() {
    }

    public static <T> ArrayList<T> arrayListOf(T[] elements) {
        return kotlin.collections.CollectionsKt.arrayListOf(elements);
    }

    public static <T> List<T> listOf(T[] elements) {
        return kotlin.collections.ArraysKt.asList(elements);
    }
}
