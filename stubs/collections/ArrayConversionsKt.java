// Stand-in for Kotlin's Array.asList (named collections.ArrayConversionsKt in the app's build);
// hands on to kotlin.collections.ArraysKt.
package collections;

import java.util.List;

public final class ArrayConversionsKt {
    private ArrayConversionsKt() {
    }

    public static <T> List<T> asList(T[] array) {
        return kotlin.collections.ArraysKt.asList(array);
    }
}
