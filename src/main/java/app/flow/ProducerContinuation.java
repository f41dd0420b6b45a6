/*
 * Keeps a FlowProducer and the result for a suspended ProducerFlow call. On resume, it sets
 * label's sign bit and calls delegate.invoke again with a null first argument and this
 * continuation.
 */
package app.flow;

import app.flow.produce.FlowProducer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProducerContinuation extends ContinuationImpl {

    public FlowProducer producer;

    public Object result;

    public int label;

    public final ProducerFlow delegate;

    public ProducerContinuation(ProducerFlow delegate, ContinuationImpl completion) {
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
