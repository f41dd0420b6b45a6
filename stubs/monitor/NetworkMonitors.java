// Stand-in for WorkManager's NetworkStateTrackerKt (renamed monitor.NetworkMonitors in the app's build).
package monitor;

public final class NetworkMonitors {
    public static final String TAG = o0.h.a;

    private NetworkMonitors() {
    }
}
