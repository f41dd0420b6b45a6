// Stand-in for WorkManager's WorkSpec (renamed q0.m_2 in the app's build): what one work request asks
// for. scheduling.WorkEnqueuer turns it into a real androidx.work.OneTimeWorkRequest.
package q0;

import androidx.work.WorkInfo;

public class m_2 {
    public final String id;
    public final String workerClassName;
    /** state */
    public WorkInfo.State b = WorkInfo.State.ENQUEUED;
    public long initialDelay;
    /** BackoffPolicy as its ordinal + 1 (1 = EXPONENTIAL, 2 = LINEAR), as the shrunk build stored it. */
    public int backoffPolicy = 1;
    public long backoffDelayDuration = 30000L;

    public m_2(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }
}
