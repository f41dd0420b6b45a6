// Stand-in for WorkManager's ListenableWorker.Result (renamed work.constraints.WorkResult in the app's
// build): what a worker returns; the real Result cannot be subclassed outside androidx.work.
package work.constraints;

public abstract class WorkResult {
}
