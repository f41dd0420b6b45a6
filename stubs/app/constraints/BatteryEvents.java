// Stand-in for the log tag of WorkManager's BatteryChrgTracker (renamed app.constraints.BatteryEvents in the app's build).
package app.constraints;

import androidx.work.Logger;

public final class BatteryEvents {
    public static final String TAG = Logger.tagWithPrefix("BatteryChrgTracker");

    private BatteryEvents() {
    }
}
