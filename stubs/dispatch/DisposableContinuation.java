// Stand-in for kotlinx.coroutines' DispatchedContinuation (renamed dispatch.DisposableContinuation
// in the app's build), on the app's own copy of the coroutine classes: a continuation wrapped by an
// interceptor whose state slot may hold a handle to dispose on release.
package dispatch;

import app.coroutines.Continuation;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class DisposableContinuation implements Continuation {
    public static final AtomicReferenceFieldUpdater<DisposableContinuation, Object> stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(DisposableContinuation.class, Object.class, "_state");

    private volatile Object _state;
}
