// Stand-in for kotlinx.coroutines' ScopeCoroutine (renamed app.scope.ScopeContinuation in the app's
// build), on the app's own copy of the coroutine classes: a scope that resumes the continuation of
// the suspend call that opened it with the scope's result.
package app.scope;

import app.coroutine.internal.ContinuationImpl;
import app.coroutines.Continuation;
import app.coroutines.CoroutineContext;
import app.coroutines2.Coroutines;

public abstract class ScopeContinuation implements Continuation {
    public final CoroutineContext context;
    /** The continuation of the call that opened the scope. */
    public final ContinuationImpl continuation;

    public ScopeContinuation(CoroutineContext context, ContinuationImpl continuation) {
        this.context = context;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final void resume(Object result) {
        resumeWith(result);
    }

    /** Completes the scope with the result. */
    public void resumeWith(Object result) {
        tryResume(result);
    }

    /** Hands the scope's result on to the waiting caller. */
    public void tryResume(Object result) {
        this.continuation.resume(Coroutines.recoverResult(result));
    }
}
