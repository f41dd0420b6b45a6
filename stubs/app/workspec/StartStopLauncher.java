// Stand-in for WorkManager's WorkLauncherImpl (renamed app.workspec.StartStopLauncher in the app's
// build): starts and stops work on the processor; hands on to the real androidx.work.impl.WorkLauncherImpl.
package app.workspec;

import androidx.work.WorkerParameters;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkLauncher;
import androidx.work.impl.WorkLauncherImpl;

import app.tasks.TaskRunner;
import app.workruntime.WorkProcessor;

public final class StartStopLauncher implements WorkLauncher {
    private final WorkLauncherImpl launcher;

    public StartStopLauncher(WorkProcessor processor, TaskRunner taskExecutor) {
        this.launcher = new WorkLauncherImpl(processor.processor, taskExecutor);
    }

    @Override
    public void startWork(StartStopToken workSpecId, WorkerParameters.RuntimeExtras runtimeExtras) {
        launcher.startWork(workSpecId, runtimeExtras);
    }

    @Override
    public void stopWork(StartStopToken workSpecId, int reason) {
        launcher.stopWork(workSpecId, reason);
    }
}
