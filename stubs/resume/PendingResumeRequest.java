// Stand-in for WorkManager's WorkLauncher (renamed resume.PendingResumeRequest in the app's build)
// as work.scheduling.DelayedWorkScheduler (WorkManager's TimeLimiter) uses it: dispatch(token,
// reason) is stopWork(StartStopToken, stopReason); the token is request.TransferRequest.
package resume;

import request.TransferRequest;

public interface PendingResumeRequest {
    void dispatch(TransferRequest token, int reason);
}
