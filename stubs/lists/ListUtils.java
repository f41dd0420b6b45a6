// Stand-in for Kotlin's listOf(element) (named lists.ListUtils in the app's build); hands on to
// kotlin.collections.CollectionsKt.
package lists;

import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static <T> List<T> listOf(T element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }
}
