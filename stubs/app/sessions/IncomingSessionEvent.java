// Stand-in for WorkManager's Trackers (renamed app.sessions.IncomingSessionEvent in the app's build):
// the constraint trackers of the runtime. Holds the real androidx.work Trackers and shows each of its
// trackers as the app's StateTracker.
package app.sessions;

import android.content.Context;

import androidx.work.impl.constraints.trackers.Trackers;

import app.tasks.TaskRunner;
import app.trackers.BroadcastTracker;
import app.trackers.StateTracker;
import app.trackers.TrackerAdapter;

public final class IncomingSessionEvent {
    public final Context context;
    public final Trackers trackers;
    public final StateTracker chargingTracker;
    public final BroadcastTracker batteryTracker;
    public final StateTracker storageTracker;
    public final StateTracker networkTracker;

    public IncomingSessionEvent(Context context, TaskRunner taskExecutor) {
        this.context = context;
        this.trackers = new Trackers(context, taskExecutor);
        this.chargingTracker = new TrackerAdapter(trackers.getBatteryChargingTracker());
        this.batteryTracker = new BroadcastTracker(trackers.getBatteryNotLowTracker());
        this.storageTracker = new TrackerAdapter(trackers.getStorageNotLowTracker());
        this.networkTracker = new TrackerAdapter(trackers.getNetworkStateTracker());
    }
}
