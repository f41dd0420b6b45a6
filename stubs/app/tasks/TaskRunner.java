// Stand-in for WorkManager's WorkManagerTaskExecutor (renamed app.tasks.TaskRunner in the app's
// build); hands on to the real androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor. Its
// serial executor is also the app's OrderedExecutor, as the database set-up takes it.
package app.tasks;

import androidx.work.impl.utils.taskexecutor.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.work.flow.OrderedExecutor;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;

public final class TaskRunner implements TaskExecutor {
    private final WorkManagerTaskExecutor executor;
    private final Serial serialExecutor;

    public TaskRunner(Executor backgroundExecutor) {
        this.executor = new WorkManagerTaskExecutor(backgroundExecutor);
        this.serialExecutor = new Serial(executor.getSerialTaskExecutor());
    }

    @Override
    public Executor getMainThreadExecutor() {
        return executor.getMainThreadExecutor();
    }

    @Override
    public Serial getSerialTaskExecutor() {
        return serialExecutor;
    }

    @Override
    public CoroutineDispatcher getTaskCoroutineDispatcher() {
        return executor.getTaskCoroutineDispatcher();
    }

    /** The real serial executor: tasks run one after another on the background executor. */
    public static final class Serial implements SerialExecutor, OrderedExecutor {
        private final SerialExecutor serial;

        Serial(SerialExecutor serial) {
            this.serial = serial;
        }

        @Override
        public boolean hasPendingTasks() {
            return serial.hasPendingTasks();
        }

        @Override
        public void execute(Runnable command) {
            serial.execute(command);
        }
    }
}
