// Stand-in for WorkManager's WorkManagerImpl (renamed workimpl.Subscription in the app's build; the
// restyled ControlPointHolder.kt names it app.workruntime.WorkRuntime); holds the real
// androidx.work.WorkManager that cancels the work, and reads its database, processor and schedulers.
package workimpl;

import android.content.Context;

import androidx.work.WorkManager;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;

import app.sessions.IncomingSessionEvent;
import app.tasks.TaskRunner;
import app.workconfig.WorkConfiguration;
import app.workruntime.WorkProcessor;
import app.workruntime.WorkScheduler;

import java.util.ArrayList;
import java.util.List;

public final class Subscription {
    public final WorkManager workManager;

    public Subscription(WorkManager workManager) {
        this.workManager = workManager;
    }

    /** Builds the real runtime from its parts (WorkManagerImpl's constructor). */
    public Subscription(Context context, WorkConfiguration configuration, TaskRunner taskExecutor, WorkDatabase workDatabase,
            List<? extends WorkScheduler> schedulers, WorkProcessor processor, IncomingSessionEvent trackers) {
        this(new WorkManagerImpl(context, configuration.configuration, taskExecutor, workDatabase,
                new ArrayList<Scheduler>(schedulers), processor.processor, trackers.trackers));
    }

    public WorkDatabase getWorkDatabase() {
        return ((WorkManagerImpl) workManager).getWorkDatabase();
    }

    public WorkProcessor getProcessor() {
        return new WorkProcessor(((WorkManagerImpl) workManager).getProcessor());
    }

    /** In the order the runtime was built with them. */
    public List<WorkScheduler> getSchedulers() {
        List<WorkScheduler> schedulers = new ArrayList<>();
        for (Scheduler scheduler : ((WorkManagerImpl) workManager).getSchedulers()) {
            schedulers.add(WorkScheduler.of(scheduler));
        }
        return schedulers;
    }
}
