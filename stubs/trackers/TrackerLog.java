// Stand-in for WorkManager's ConstraintTrackerKt (renamed trackers.TrackerLog in the app's build):
// the log tag of the constraint trackers, made by the real androidx.work.Logger.
package trackers;

import androidx.work.Logger;

public final class TrackerLog {
    public static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    private TrackerLog() {
    }
}
