// Stand-in for WorkManager's WorkManagerImpl (renamed workimpl.Subscription in the app's build); holds
// the real androidx.work.WorkManager that cancels the work.
package workimpl;

import androidx.work.WorkManager;

public final class Subscription {
    public final WorkManager workManager;

    public Subscription(WorkManager workManager) {
        this.workManager = workManager;
    }
}
