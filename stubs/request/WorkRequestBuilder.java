// Stand-in for WorkManager's OneTimeWorkRequest.Builder (renamed request.WorkRequestBuilder in the
// app's build); collects the work spec the caller fills in. scheduling.WorkEnqueuer hands the built
// request on to the real androidx.work.WorkManager.
package request;

import androidx.work.ListenableWorker;

import java.util.LinkedHashSet;
import java.util.UUID;

import spec.WorkSpecModel;
import work.constraints.WorkRequestRecord;

public final class WorkRequestBuilder {
    private final UUID id = UUID.randomUUID();
    public boolean backoffCriteriaSet;
    public final q0.m_2 workSpec;
    private final LinkedHashSet tags = new LinkedHashSet();

    public WorkRequestBuilder(Class<? extends ListenableWorker> workerClass) {
        this.workSpec = new WorkSpecModel(id.toString(), workerClass.getName());
        // Like the real builder, the worker's class name is always one of the tags.
        tags.add(workerClass.getName());
    }

    public final WorkRequestRecord build() {
        return new WorkRequestRecord(id, workSpec, tags);
    }
}
