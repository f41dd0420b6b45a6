// Stand-in for kotlinx.coroutines helpers renamed into app.coroutines2.Coroutines in the app's build
// (coroutineScope and recoverResult); hands on to kotlinx.coroutines.
package app.coroutines2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineScopeKt;

public final class Coroutines {
    private Coroutines() {
    }

    /**
     * Runs the block in a new scope that waits for all its children (coroutineScope); returns its
     * result or the suspension marker. block is a suspend CoroutineScope.() -> R, typed Object so
     * that Kotlin callers can pass one.
     */
    public static Object runSuspend(Object block, Continuation continuation) {
        return CoroutineScopeKt.coroutineScope((Function2) block, continuation);
    }

    /** A coroutine's final state as a result to resume with: a failure stays a failure. */
    public static Object recoverResult(Object state) {
        if (state instanceof CompletedExceptionally) {
            return ResultKt.createFailure(((CompletedExceptionally) state).cause);
        }
        return state;
    }
}
