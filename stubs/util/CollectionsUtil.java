// Stand-in for Kotlin's CollectionsKt.mutableListOf (renamed util.CollectionsUtil in the app's build); hands on to kotlin.collections.
package util;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionsUtil {
    private CollectionsUtil() {
    }

    @SafeVarargs
    public static <T> List<T> mutableListOf(T... elements) {
        return CollectionsKt.mutableListOf(elements);
    }
}
