// Stand-in for kotlinx.coroutines' Job as the listener of a coroutine-backed future (renamed
// callbacks.ResultCallback in the app's build): upnp.server.TaskRunnable case 16 cancels the job
// when the future completes; onResult(cause) is the real Job.cancel(cause).
package callbacks;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public interface ResultCallback extends Job {
    default void onResult(CancellationException cause) {
        cancel(cause);
    }
}
