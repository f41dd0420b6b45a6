// Stand-in for Kotlin's CompletedContinuation (renamed app.coroutine.internal.FlagProvider in the
// app's build), on the app's own copy of the coroutine classes: the marker left in a continuation's
// intercepted slot once it was released.
package app.coroutine.internal;

import app.coroutines.Continuation;
import app.coroutines.CoroutineContext;

public final class FlagProvider implements Continuation {
    public static final FlagProvider UNINITIALIZED = new FlagProvider();

    private FlagProvider() {
    }

    @Override
    public final CoroutineContext getContext() {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public final void resume(Object result) {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public final String toString() {
        return "This continuation is already complete";
    }
}
