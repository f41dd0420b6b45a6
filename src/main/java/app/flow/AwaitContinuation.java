/*
 * Keeps the locals of a suspending call across a suspension. On resume, invokeSuspend stores the
 * result, sets the sign bit of label and calls delegate.invoke again with a null first argument
 * and this continuation, so the call resumes from these fields.
 */
package app.flow;

import app.flow.suspend.SuspendFunction;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AwaitContinuation extends ContinuationImpl {

    public Object result;

    public int label;

    public Object value;

    public CoroutineScope emitter;

    public final SuspendFunction delegate;

    public AwaitContinuation(SuspendFunction delegate, Continuation completion) {
        super(completion);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.delegate.invoke(null, this);
    }
}
