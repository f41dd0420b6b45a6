package app.flow;

import app.flow.collect.EmptyState;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

/**
 * BufferedFlow collects its upstream flow through a SafeCollector that keeps
 * the previous value in a shared reference, starting from the empty marker.
 */
public final class BufferedFlow implements SuspendFlowCollector {

    public final SuspendFlowCollector upstream;

    public BufferedFlow(SuspendFlowCollector upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(CoroutineScope collector, ContinuationImpl continuation) {
        // A fresh reference per collect, so separate collections never share the previous value.
        Ref.ObjectRef previous = new Ref.ObjectRef();
        // Starting from the marker instead of null lets a first null value be told apart from
        // nothing seen yet.
        previous.element = EmptyState.INSTANCE;
        SafeCollector safeCollector = new SafeCollector(this, previous, collector);
        Object result = this.upstream.collect(safeCollector, continuation);
        // The suspension marker is passed up so the caller suspends too. Any other result means
        // collection finished.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
