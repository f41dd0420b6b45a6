package work.constraints;

import java.util.concurrent.Executor;

/**
 * An @{@link Executor} that runs work on the current thread.
 */
public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        // Runs on the caller's thread, and exceptions from the command reach the caller.
        command.run();
    }

    @Override
    public String toString() {
        return "DirectExecutor";
    }
}
