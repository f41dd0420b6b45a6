// Stand-in for WorkManager's GreedyScheduler (renamed app.scheduling.ConstraintScheduler in the app's
// build): runs work in-process once its constraints are met; it is the real
// androidx.work.impl.background.greedy.GreedyScheduler.
package app.scheduling;

import android.content.Context;

import androidx.work.impl.background.greedy.GreedyScheduler;

import app.sessions.IncomingSessionEvent;
import app.tasks.TaskRunner;
import app.workconfig.WorkConfiguration;
import app.workruntime.WorkProcessor;
import app.workruntime.WorkScheduler;
import app.workspec.StartStopLauncher;

public class ConstraintScheduler extends GreedyScheduler implements WorkScheduler {
    public ConstraintScheduler(Context context, WorkConfiguration configuration, IncomingSessionEvent trackers,
            WorkProcessor processor, StartStopLauncher launcher, TaskRunner taskExecutor) {
        super(context, configuration.configuration, trackers.trackers, processor.processor, launcher, taskExecutor);
    }
}
