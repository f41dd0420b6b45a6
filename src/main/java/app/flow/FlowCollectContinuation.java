/*
 * Keeps a FlowCollector and label for a suspended transform. On resume, it records the result,
 * sets label's sign bit and calls delegate.invoke again with a null first argument and this
 * continuation.
 */
package app.flow;

import app.flow.collect.FlowCollector;
import app.flow.suspend.SuspendTransform;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {

    public Object result;

    public int label;

    public FlowCollector collector;

    public final SuspendTransform delegate;

    public FlowCollectContinuation(SuspendTransform delegate, ContinuationImpl completion) {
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
