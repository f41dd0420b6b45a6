// Stand-in for WorkManager's ExecutionListener (renamed workimpl.WorkerListener in the app's build).
package workimpl;

public interface WorkerListener {
    void onExecuted(workmodel.WorkName id, boolean needsReschedule);
}
