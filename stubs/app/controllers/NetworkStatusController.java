// Stand-in for WorkManager's NetworkNotRoamingController (renamed app.controllers.NetworkStatusController in
// the app's build): the not-roaming network constraint; hands on to the real androidx.work controller
// over the real network state tracker.
package app.controllers;

import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.ConstraintTracker;

import app.solsalix.flow.FlowHolder;
import app.trackers.StateTracker;
import app.trackers.TrackerAdapter;

public final class NetworkStatusController extends FlowHolder implements ConstraintController {
    private final NetworkNotRoamingController controller;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public NetworkStatusController(StateTracker tracker) {
        super(tracker);
        ConstraintTracker real = ((TrackerAdapter) tracker).tracker;
        this.controller = new NetworkNotRoamingController(real);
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
