// Stand-in for WorkManager's tracker-based constraint controllers, merged by R8 (renamed
// app.controllers.TrackerController in the app's build): 0 battery charging, 1 battery not low,
// 2 network connected, 3 network unmetered, 4 storage not low; hands on to the real
// androidx.work.impl.constraints.controllers class over the real tracker.
package app.controllers;

import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.ConstraintTracker;

import app.solsalix.flow.FlowHolder;
import app.trackers.BroadcastTracker;
import app.trackers.StateTracker;
import app.trackers.TrackerAdapter;

public final class TrackerController extends FlowHolder implements ConstraintController {
    public final int kind;
    private final androidx.work.impl.constraints.controllers.ConstraintController<Object> controller;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public TrackerController(StateTracker tracker, int kind) {
        super(tracker);
        this.kind = kind;
        ConstraintTracker real = ((TrackerAdapter) tracker).tracker;
        switch (kind) {
            case 0:
                controller = (androidx.work.impl.constraints.controllers.ConstraintController) new BatteryChargingController(real);
                break;
            case 1:
                controller = (androidx.work.impl.constraints.controllers.ConstraintController) new BatteryNotLowController((BatteryNotLowTracker) real);
                break;
            case 2:
                controller = (androidx.work.impl.constraints.controllers.ConstraintController) new NetworkConnectedController(real);
                break;
            case 3:
                controller = (androidx.work.impl.constraints.controllers.ConstraintController) new NetworkUnmeteredController(real);
                break;
            default:
                controller = (androidx.work.impl.constraints.controllers.ConstraintController) new StorageNotLowController(real);
                break;
        }
    }

    /** Battery not low (kind 1). */
    public TrackerController(BroadcastTracker tracker) {
        this(tracker, 1);
    }

    @Override
    public int getReason() {
        return controller.getReason();
    }

    @Override
    public boolean isConstrained(Object value) {
        return controller.isConstrained(value);
    }
}
