// Stand-in for Kotlin's small top-level helpers (renamed P0.a_2 in the app's build): listOf of one
// element and Closeable.closeFinally; hands on to the Kotlin library.
package P0;

import java.io.Closeable;
import java.util.List;

public final class a_2 {
    private a_2() {
    }

    /** listOf(element) */
    public static List A(Object element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }

    /**
     * closeFinally: closes closeable (if any); a failure while closing is added as suppressed to
     * cause when there is one.
     */
    public static void i(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
