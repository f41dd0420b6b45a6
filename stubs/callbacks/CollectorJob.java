// Stand-in for the awaitClose block of WorkManager's ConstraintController.track
// (ConstraintController$track$1$1, renamed callbacks.CollectorJob in the app's build, a lambda
// group whose kind 1 is this block): removes the flow's listener from the tracker.
package callbacks;

import app.solsalix.flow.FlowHolder;
import app.solsalix.flow.StateSubscriber;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CollectorJob implements Function0<Unit> {
    public final FlowHolder holder;
    public final int kind;
    public final StateSubscriber listener;

    public CollectorJob(FlowHolder holder, int kind, StateSubscriber listener) {
        this.holder = holder;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public Unit invoke() {
        holder.getStateFlow().removeListener(listener);
        return Unit.INSTANCE;
    }
}
