// Stand-in for WorkManager's StartStopToken (renamed workimpl.WorkerRequest in the app's build): the
// token of one start of a work spec.
package workimpl;

public final class WorkerRequest {
}
