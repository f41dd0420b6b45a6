// Stand-in for the listener WorkManager's ConstraintController.track registers on its tracker
// (ConstraintController$track$1$listener$1, renamed app.solsalix.flow.StateSubscriber in the
// app's build): each tracker value is sent to the flow as the real
// androidx.work.impl.constraints.ConstraintsState.
package app.solsalix.flow;

import androidx.work.impl.constraints.ConstraintsState;

import kotlinx.coroutines.channels.ProducerScope;

public final class StateSubscriber {
    public final FlowHolder holder;
    public final ProducerScope<Object> scope;

    public StateSubscriber(FlowHolder holder, ProducerScope<Object> scope) {
        this.holder = holder;
        this.scope = scope;
    }

    /** onConstraintChanged(newValue) */
    public void onStateChanged(Object value) {
        Object state = holder.isConstrained(value)
                ? new ConstraintsState.ConstraintsNotMet(holder.getReason())
                : ConstraintsState.ConstraintsMet.INSTANCE;
        try {
            // trySend, whose mangled name Java can't call: a closed channel drops the value.
            scope.getChannel().offer(state);
        } catch (RuntimeException closed) {
            // dropped, as trySend would
        }
    }
}
