/*
 * Holds emit state across a suspension. On resume, it stores the result in value, sets label's
 * sign bit and re-enters channel.emit with a null element and this continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelContinuation extends ContinuationImpl {

    public Object value;

    public int label;

    public final SafeCollector channel;

    public ChannelContinuation(SafeCollector channel, Continuation completion) {
        super(completion);
        this.channel = channel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= Integer.MIN_VALUE;
        return this.channel.emit(null, this);
    }
}
