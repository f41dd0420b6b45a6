// Stand-in for WorkManager's ConstraintTracker (renamed app.trackers.StateTracker in the app's
// build). The app's copy of ConstraintController.track registers its listener on the fields
// itself, so they are public here; the library's own tracker keeps them private.
package app.trackers;

import app.solsalix.flow.StateSubscriber;

import java.util.LinkedHashSet;

public abstract class StateTracker {
    public final Object lock = new Object();
    public final LinkedHashSet<StateSubscriber> listeners = new LinkedHashSet<>();
    public Object currentState;

    /** readSystemState() */
    public abstract Object readState();

    public abstract void startTracking();

    public abstract void stopTracking();

    /** The last listener to leave stops the tracking. */
    public final void removeListener(StateSubscriber listener) {
        synchronized (lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }
}
