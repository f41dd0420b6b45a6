// Stand-in for the collector of kotlinx.coroutines' distinctUntilChanged (DistinctFlowImpl's
// collect lambda, renamed app.flow.SafeCollector in the app's build): passes a value downstream
// only when it differs from the last one passed.
package app.flow;

import app.flow.collect.EmptyState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Ref;

public final class SafeCollector implements CoroutineScope {
    public final SuspendFlowCollector flow;
    /** The last value passed on, or EmptyState.INSTANCE before the first. */
    public final Ref.ObjectRef previous;
    public final CoroutineScope downstream;

    public SafeCollector(SuspendFlowCollector flow, Ref.ObjectRef previous, CoroutineScope downstream) {
        this.flow = flow;
        this.previous = previous;
        this.downstream = downstream;
    }

    @Override
    public final Object emit(Object element, Continuation continuation) {
        Object last = this.previous.element;
        if (last == EmptyState.INSTANCE || !((Boolean) EqualityFunction.INSTANCE.invoke(last, element))) {
            this.previous.element = element;
            Object result = this.downstream.emit(element, continuation);
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
