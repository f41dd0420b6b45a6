// Stand-in for WorkManager's concrete constraint trackers (BatteryChargingTracker,
// StorageNotLowTracker, NetworkStateTracker; the app's build extends app.trackers.StateTracker with
// them): a StateTracker that hands on to one real androidx.work ConstraintTracker and passes each
// state the real tracker reports to its own listeners.
package app.trackers;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;

import app.solsalix.flow.StateSubscriber;

import java.util.ArrayList;
import java.util.List;

public class TrackerAdapter extends StateTracker {
    public final ConstraintTracker<Object> tracker;
    private final ConstraintListener<Object> forwarder = this::onTrackerChanged;

    @SuppressWarnings("unchecked")
    public TrackerAdapter(ConstraintTracker<?> tracker) {
        this.tracker = (ConstraintTracker<Object>) tracker;
    }

    @Override
    public Object readState() {
        return tracker.readSystemState();
    }

    /** The real tracker starts tracking when its first listener comes. */
    @Override
    public void startTracking() {
        tracker.addListener(forwarder);
    }

    /** ... and stops when its last listener leaves. */
    @Override
    public void stopTracking() {
        tracker.removeListener(forwarder);
    }

    private void onTrackerChanged(Object state) {
        List<StateSubscriber> subscribers;
        synchronized (lock) {
            currentState = state;
            subscribers = new ArrayList<>(listeners);
        }
        for (StateSubscriber subscriber : subscribers) {
            subscriber.onStateChanged(state);
        }
    }
}
