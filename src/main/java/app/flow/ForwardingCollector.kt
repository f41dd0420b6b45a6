/*
 * Forwards flow values in one of two modes, chosen by the constructor. Mode 0 passes a value
 * downstream only when it is not equivalent to the last value passed, and keeps that last value in
 * a shared ObjectRef. Mode 1 hands every value to EmitToDownstream inside the given context
 * without dispatching.
 */
package app.flow

import app.coroutines.internal.ContinuationState
import app.flow.internal.EmitToDownstream
import app.flow.internal.FlowInternals
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

// Mode 0 skips values equivalent to the previous one; mode 1 emits in another context.
internal class ForwardingCollector : FlowCollector<Any?> {

    val mode: Int

    val source: Any?

    val state: Any?

    val next: Any?

    constructor(flow: DistinctFlow, previousKey: Ref.ObjectRef<Any?>, downstream: FlowCollector<Any?>) {
        mode = 0
        source = flow
        state = previousKey
        next = downstream
    }

    constructor(downstream: FlowCollector<Any?>, emitContext: CoroutineContext) {
        mode = 1
        source = emitContext
        // The element count of the context is worked out once here and passed on every emit.
        state = ContinuationState.countElements(emitContext)
        next = EmitToDownstream(downstream, null)
    }

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val previousKey = state as Ref.ObjectRef<Any?>
                val previous = previousKey.element
                // While previousKey still holds FlowInternals.NULL, the first value always passes.
                // Example: 1, 1, 2 emits 1 and then 2, with equivalence decided by
                // FlowDefaults.areEquivalent.
                if (previous === FlowInternals.NULL || !FlowDefaults.areEquivalent(previous, value)) {
                    previousKey.element = value
                    @Suppress("UNCHECKED_CAST")
                    (next as FlowCollector<Any?>).emit(value)
                }
            }
            else -> FlowInternals.withContextUndispatched(
                source as CoroutineContext,
                value,
                state,
                next as EmitToDownstream,
            )
        }
    }
}
