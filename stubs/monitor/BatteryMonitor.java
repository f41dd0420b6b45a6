// Stand-in for WorkManager's broadcast-receiver constraint trackers (renamed monitor.BatteryMonitor in
// the app's build): charging (0), battery not low (1) or storage not low (2), and the last state its
// receiver reported.
package monitor;

import android.content.Context;

import app.events.InstanceBroker;

public final class BatteryMonitor {
    public final Context appContext;
    public final InstanceBroker taskExecutor;
    public final int trackerType;
    public volatile Boolean state;

    public BatteryMonitor(Context context, InstanceBroker taskExecutor, int trackerType) {
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
        this.trackerType = trackerType;
    }

    public final void setState(Boolean newState) {
        this.state = newState;
    }
}
