// Stand-in for kotlinx.coroutines' thread-context helper threadContextElements (renamed
// app.coroutines.internal.ContinuationState in the app's build); hands on to kotlinx.coroutines.
package app.coroutines.internal;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class ContinuationState {
    private ContinuationState() {
    }

    /**
     * The thread-context elements of the context: their count, or the single element itself, to be
     * handed back when the context is entered.
     */
    public static Object countElements(CoroutineContext context) {
        return ThreadContextKt.threadContextElements(context);
    }
}
