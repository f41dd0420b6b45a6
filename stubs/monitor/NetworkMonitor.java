// Stand-in for WorkManager's NetworkStateTracker (renamed monitor.NetworkMonitor in the app's build);
// reads the state through o0.g.
package monitor;

import android.content.Context;

import app.events.InstanceBroker;

public final class NetworkMonitor {
    public final o0.g tracker;
    public final InstanceBroker taskExecutor;

    public NetworkMonitor(Context context, InstanceBroker taskExecutor) {
        this.tracker = new o0.g(context);
        this.taskExecutor = taskExecutor;
    }
}
