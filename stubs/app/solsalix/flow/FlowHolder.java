// Stand-in for WorkManager's ConstraintController (renamed app.solsalix.flow.FlowHolder in the
// app's build): a constraint read from a tracker. getStateFlow = the tracker.
package app.solsalix.flow;

import app.trackers.StateTracker;

public abstract class FlowHolder {
    private final StateTracker tracker;

    protected FlowHolder(StateTracker tracker) {
        this.tracker = tracker;
    }

    public final StateTracker getStateFlow() {
        return tracker;
    }

    /** The stop reason a ConstraintsNotMet state carries. */
    public abstract int getReason();

    public abstract boolean isConstrained(Object value);
}
