// Stand-in for Kotlin's MutableList.removeLast (named app.collections.ListUtil in the app's build);
// hands on to kotlin.collections.CollectionsKt.
package app.collections;

import java.util.List;

public final class ListUtil {
    private ListUtil() {
    }

    /** Removes and returns the last element; throws NoSuchElementException on an empty list. */
    public static <T> T removeLast(List<T> list) {
        return kotlin.collections.CollectionsKt.removeLast(list);
    }
}
