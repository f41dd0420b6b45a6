// Stand-in for WorkManager's WorkLauncherImpl (renamed workmodel.WorkerHolder in the app's build): the
// processor it starts work on.
package workmodel;

import workimpl.WorkerTask;

public final class WorkerHolder {
    public final WorkerTask task;

    public WorkerHolder(WorkerTask task) {
        this.task = task;
    }
}
