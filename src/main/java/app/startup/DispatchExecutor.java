/*
 * Runs a task directly on the calling thread when mode is 0, and hands it to the executor of the
 * AppContainer singleton's delegate for any other mode.
 */
package app.startup;

import app.container.AppContainer;

import java.util.concurrent.Executor;

public final class DispatchExecutor implements Executor {
    public final int mode;

    public DispatchExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable task) {
        switch (mode) {
            case 0:
                task.run();
                break;
            default:
                AppContainer appContainer = AppContainer.getInstance();
                appContainer.delegate.executor.execute(task);
                break;
        }
    }
}
