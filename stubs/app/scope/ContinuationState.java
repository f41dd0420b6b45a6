// Stand-in for kotlinx.coroutines' resumeCancellableWith (renamed
// app.scope.ContinuationState.resumeCancellable in the app's build), on the app's own copy of the
// coroutine classes.
package app.scope;

import app.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

public final class ContinuationState {
    private ContinuationState() {
    }

    /**
     * Resumes the (intercepted) continuation with the result. The app's copy has no dispatcher of
     * its own, so the interceptor's wrapper decides where it runs; onCancellation is not used.
     */
    public static void resumeCancellable(Continuation continuation, Object result, Function1 onCancellation) {
        continuation.resume(result);
    }
}
