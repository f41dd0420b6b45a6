package app.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * SuspendFlowCollector is a flow that can be collected into an emitter.
 */
public interface SuspendFlowCollector {
    /**
     * Sends every value to sink; may return COROUTINE_SUSPENDED rather than finishing.
     */
    Object collect(CoroutineScope sink, ContinuationImpl continuation);
}
