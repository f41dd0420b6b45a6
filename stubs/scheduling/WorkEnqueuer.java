// Stand-in for WorkManager's WorkContinuationImpl (renamed scheduling.WorkEnqueuer in the app's
// build); turns the requests into real androidx.work.OneTimeWorkRequests and enqueues them as unique
// work on the real androidx.work.WorkManager.
package scheduling;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import work.constraints.WorkRequestRecord;

public final class WorkEnqueuer {
    private final WorkScheduler scheduler;
    private final String name;
    /** ExistingWorkPolicy as its ordinal + 1 (1 = REPLACE, 2 = KEEP, ...), as the shrunk build stored it. */
    private final int policy;
    private final List requests;

    public WorkEnqueuer(WorkScheduler scheduler, String name, int policy, List requests) {
        this.scheduler = scheduler;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    public final Operation enqueue() {
        List<OneTimeWorkRequest> workRequests = new ArrayList<>();
        for (Object item : requests) {
            workRequests.add(toWorkRequest((WorkRequestRecord) item));
        }
        return scheduler.workManager.enqueueUniqueWork(name, ExistingWorkPolicy.values()[policy - 1], workRequests);
    }

    static OneTimeWorkRequest toWorkRequest(WorkRequestRecord record) {
        q0.m_2 spec = record.workSpec;
        Class<? extends ListenableWorker> workerClass;
        try {
            workerClass = Class.forName(spec.workerClassName).asSubclass(ListenableWorker.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown worker " + spec.workerClassName, e);
        }
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass)
                .setId(record.id)
                .setInitialDelay(spec.initialDelay, TimeUnit.MILLISECONDS)
                .setBackoffCriteria(BackoffPolicy.values()[spec.backoffPolicy - 1], spec.backoffDelayDuration, TimeUnit.MILLISECONDS);
        for (Object tag : record.tags) {
            builder.addTag((String) tag);
        }
        return builder.build();
    }
}
