// Stand-in for Kotlin's MutableCollection.addAll(Iterable) (named collections.ListUtil in the app's
// build, with the source first); hands on to kotlin.collections.CollectionsKt.
package collections;

import java.util.Collection;

public final class ListUtil {
    private ListUtil() {
    }

    /** Adds every element of elements to destination; true if destination changed. */
    public static <T> boolean addAll(Iterable<? extends T> elements, Collection<? super T> destination) {
        return kotlin.collections.CollectionsKt.addAll(destination, elements);
    }
}
