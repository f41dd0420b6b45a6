// Stand-in for kotlinx.coroutines builders renamed into r3.t_2 in the app's build (CoroutineScope()
// and launch); hands on to kotlinx.coroutines.
package r3;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class t_2 {
    private t_2() {
    }

    /** A scope over the context, with a job of its own if the context has none. */
    public static CoroutineScope a(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    /**
     * launch: starts the block as a new coroutine of the scope. start is the CoroutineStart as the
     * build passes it (its ordinal plus one; 0 for the default); bit 1 of defaults means no context
     * was given.
     */
    public static Job n(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int defaults) {
        if ((defaults & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        CoroutineStart coroutineStart = start >= 1 && start <= CoroutineStart.values().length
                ? CoroutineStart.values()[start - 1]
                : CoroutineStart.DEFAULT;
        return BuildersKt.launch(scope, context, coroutineStart, block);
    }
}
