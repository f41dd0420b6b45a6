// Stand-in for kotlinx.coroutines' Job.Key (renamed app.coroutines2.JobKeys.JOB in the app's build);
// it is the real key, so a lookup finds the running coroutine's job.
package app.coroutines2;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

public final class JobKeys {
    public static final CoroutineContext.Key<Job> JOB = Job.Key;

    private JobKeys() {
    }
}
