// Stand-in for the log tag of WorkManager's BatteryNotLowTracker (renamed app.constraints.BatteryLevelEvents in the app's build).
package app.constraints;

import androidx.work.Logger;

public final class BatteryLevelEvents {
    public static final String TAG = Logger.tagWithPrefix("BatteryNotLowTracker");

    private BatteryLevelEvents() {
    }
}
