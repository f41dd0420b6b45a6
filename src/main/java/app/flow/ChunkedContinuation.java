/*
 * Holds a buffer reference and label across a suspension. On resume, it stores the result, sets
 * label's sign bit and re-enters ControlPointHolder.awaitCompletion with null arguments and this
 * continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;
import upnp.subscription.ControlPointHolder;

public final class ChunkedContinuation extends ContinuationImpl {

    public Ref.ObjectRef buffer;

    public int label;

    public Object value;

    public ChunkedContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= Integer.MIN_VALUE;
        return ControlPointHolder.awaitCompletion(null, null, this);
    }
}
