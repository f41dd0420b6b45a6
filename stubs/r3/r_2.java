// Stand-in for kotlinx.coroutines' Job.Key (renamed r3.r_2.c in the app's build); it is the real key.
package r3;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

public final class r_2 {
    public static final CoroutineContext.Key<Job> c = Job.Key;

    private r_2() {
    }
}
