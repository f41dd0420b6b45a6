// Stand-in for Kotlin's Iterable.toList (named collections.ListConverter in the app's build); hands
// on to kotlin.collections.CollectionsKt.
package collections;

import java.util.List;

public final class ListConverter {
    private ListConverter() {
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.toList(iterable);
    }
}
