// Stand-in for WorkManager's WorkManagerImpl (renamed scheduling.WorkScheduler in the app's build);
// hands on to the real androidx.work.WorkManager of the application.
package scheduling;

import android.content.Context;

import androidx.work.WorkManager;

public final class WorkScheduler {
    public final WorkManager workManager;

    private WorkScheduler(WorkManager workManager) {
        this.workManager = workManager;
    }

    public static WorkScheduler getInstance(Context context) {
        return new WorkScheduler(WorkManager.getInstance(context));
    }
}
