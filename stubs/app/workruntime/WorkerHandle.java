// Stand-in for WorkManager's WorkerWrapper (renamed app.workruntime.WorkerHandle in the app's build):
// the real androidx.work.impl.WorkerWrapper that runs one work spec.
package app.workruntime;

import androidx.work.impl.WorkerWrapper;

public final class WorkerHandle {
    public final WorkerWrapper wrapper;

    public WorkerHandle(WorkerWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
