// Stand-in for WorkManager's Scheduler (renamed app.workruntime.WorkScheduler in the app's build); it
// is the real androidx.work.impl.Scheduler.
package app.workruntime;

import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

public interface WorkScheduler extends Scheduler {

    /** A real scheduler seen under this name. */
    static WorkScheduler of(Scheduler scheduler) {
        if (scheduler instanceof WorkScheduler) {
            return (WorkScheduler) scheduler;
        }
        return new WorkScheduler() {
            @Override
            public void schedule(WorkSpec... workSpecs) {
                scheduler.schedule(workSpecs);
            }

            @Override
            public void cancel(String workSpecId) {
                scheduler.cancel(workSpecId);
            }

            @Override
            public boolean hasLimitedSchedulingSlots() {
                return scheduler.hasLimitedSchedulingSlots();
            }
        };
    }
}
