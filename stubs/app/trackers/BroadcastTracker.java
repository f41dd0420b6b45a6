// Stand-in for WorkManager's BroadcastReceiverConstraintTracker (renamed app.trackers.BroadcastTracker
// in the app's build): a tracker whose state comes from a broadcast receiver; hands on to the real
// androidx.work tracker (e.g. BatteryNotLowTracker).
package app.trackers;

import androidx.work.impl.constraints.trackers.BroadcastReceiverConstraintTracker;

public class BroadcastTracker extends TrackerAdapter {
    public BroadcastTracker(BroadcastReceiverConstraintTracker<?> tracker) {
        super(tracker);
    }
}
