/*
 * Holds a counter, error, emitter and collector across a suspended RetryFlow collection. On
 * resume, it stores the result in accumulator, sets label's sign bit and re-enters
 * delegate.collect with a null sink.
 */
package app.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReduceContinuation extends ContinuationImpl {

    public Object accumulator;

    public Throwable error;

    public int label;

    public long count;

    public CoroutineScope emitter;

    public RetryFlow collector;

    public final RetryFlow delegate;

    public ReduceContinuation(RetryFlow delegate, ContinuationImpl completion) {
        super(completion);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.accumulator = result;
        this.label |= Integer.MIN_VALUE;
        return this.delegate.collect(null, this);
    }
}
