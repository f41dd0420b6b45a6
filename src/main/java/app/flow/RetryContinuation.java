/*
 * Keeps retryState and label across a suspension. On resume, it stores the result in value, sets
 * label's sign bit and calls delegate.invoke again with a null first argument and this
 * continuation.
 */
package app.flow;

import app.flow.suspend.SuspendFunction;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation extends ContinuationImpl {

    public SuspendFunction retryState;

    public int label;

    public Object value;

    public final SuspendFunction delegate;

    public RetryContinuation(SuspendFunction delegate, Continuation completion) {
        super(completion);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= Integer.MIN_VALUE;
        return this.delegate.invoke(null, this);
    }
}
