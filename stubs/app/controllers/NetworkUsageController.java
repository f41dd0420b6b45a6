// Stand-in for WorkManager's NetworkMeteredController (renamed app.controllers.NetworkUsageController in
// the app's build): the metered network constraint; hands on to the real androidx.work controller
// over the real network state tracker.
package app.controllers;

import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.ConstraintTracker;

import app.solsalix.flow.FlowHolder;
import app.trackers.StateTracker;
import app.trackers.TrackerAdapter;

public final class NetworkUsageController extends FlowHolder implements ConstraintController {
    private final NetworkMeteredController controller;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public NetworkUsageController(StateTracker tracker) {
        super(tracker);
        ConstraintTracker real = ((TrackerAdapter) tracker).tracker;
        this.controller = new NetworkMeteredController(real);
    }

    @Override
    public int getReason() {
        return controller.getReason();
    }

    @Override
    public boolean isConstrained(Object value) {
        return controller.isConstrained((NetworkState) value);
    }
}
