/*
 * Base for continuations that carry a coroutine context and cache an intercepted form of
 * themselves. The context is fixed at construction and, when not given, is taken from the parent
 * continuation; getContext throws when it ends up null. releaseIntercepted waits for the cached
 * continuation's state to be decided, disposes any handle stored there, then resets the cache.
 */
package app.coroutine.internal;

import app.coroutines.Continuation;
import app.coroutines.ContextElement;
import app.coroutines.CoroutineContext;
import app.coroutines.InterceptorKey;
import app.coroutines2.DisposableHandle;

import kotlin.jvm.internal.Intrinsics;

import dispatch.ContinuationState;
import dispatch.DisposableContinuation;

public abstract class ContinuationImpl extends ContinuationBase {
    public final CoroutineContext context;
    /**
     * Cached intercepted continuation; when it is null or this object itself, release skips
     * disposal and only resets the field.
     */
    public transient Continuation intercepted;

    public ContinuationImpl(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation);
        this.context = coroutineContext;
    }

    public ContinuationImpl(Continuation continuation) {
        // A null parent yields a null context, and any later getContext call then throws.
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this.context;
        Intrinsics.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    @Override
    public void releaseIntercepted() {
        DisposableHandle disposableHandle;
        Continuation continuation = this.intercepted;
        if (continuation != null && continuation != this) {
            // Fails unless the context holds an element under InterceptorKey, so releasing
            // requires an interceptor in the context.
            ContextElement element = getContext().get(InterceptorKey.INSTANCE);
            Intrinsics.checkNotNull(element);
            DisposableContinuation disposableContinuation = (DisposableContinuation) continuation;
            // spin until the continuation's state has been decided
            do {
            } while (DisposableContinuation.stateUpdater.get(disposableContinuation) == ContinuationState.UNDECIDED);
            // Only a decided state that is a DisposableHandle is disposed; any other decided state
            // is left alone.
            Object obj = DisposableContinuation.stateUpdater.get(disposableContinuation);
            if (obj instanceof DisposableHandle) {
                disposableHandle = (DisposableHandle) obj;
            } else {
                disposableHandle = null;
            }
            if (disposableHandle != null) {
                disposableHandle.dispose();
            }
        }
        this.intercepted = FlagProvider.UNINITIALIZED;
    }
}
