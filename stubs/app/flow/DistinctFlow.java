// Stand-in for kotlinx.coroutines' DistinctFlowImpl (renamed app.flow.DistinctFlow in the app's
// build): the upstream without values equal to the one before; hands on to
// kotlinx.coroutines.flow.FlowKt.distinctUntilChanged.
package app.flow;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

public final class DistinctFlow implements Flow {
    public final Flow upstream;

    public DistinctFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        return FlowKt.distinctUntilChanged(this.upstream).collect(collector, continuation);
    }
}
