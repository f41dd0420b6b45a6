// Stand-in for androidx.arch.core's ArchTaskExecutor (renamed app.container.AppContainer in the
// app's build): delegate.executor is its disk-IO executor; hands on to the real ArchTaskExecutor.
package app.container;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class AppContainer {
    private static final AppContainer INSTANCE = new AppContainer();

    public final Delegate delegate = new Delegate();

    private AppContainer() {
    }

    public static AppContainer getInstance() {
        return INSTANCE;
    }

    /** The executor set behind the task executor. */
    public static final class Delegate {
        public final Executor executor = ArchTaskExecutor.getIOThreadExecutor();
    }
}
