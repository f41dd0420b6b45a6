package tasks;

import java.util.concurrent.Executor;

/**
 * Where the follow-up of a task result runs.
 */
public interface TaskExecutor extends Executor {
}
