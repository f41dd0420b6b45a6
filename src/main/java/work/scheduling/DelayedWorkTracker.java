/*
 * Holds the collaborators for tracking delayed work: a scheduler config, a runnable dispatcher and
 * a clock, plus an empty map for pending runnables. The constructor only stores them, and TAG is
 * built once through Logger2.tagWithPrefix.
 */
package work.scheduling;

import app.transfer4.CallbackDispatcher;

import work.ConvertHelper;
import work.constraints.Logger2;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG = Logger2.tagWithPrefix("DelayedWorkTracker");
    public final CacheHelper schedulerConfig;
    public final ConvertHelper clock;
    public final CallbackDispatcher runnableScheduler;
    public final HashMap pendingRunnables;

    public DelayedWorkTracker(CacheHelper schedulerConfig, CallbackDispatcher runnableScheduler, ConvertHelper clock) {
        this.schedulerConfig = schedulerConfig;
        this.runnableScheduler = runnableScheduler;
        this.clock = clock;
        this.pendingRunnables = new HashMap<>();
    }
}
