// Stand-in for WorkManager's Configuration (renamed app.workconfig.WorkConfiguration in the app's
// build); holds the real androidx.work.Configuration and reads its executor and clock.
package app.workconfig;

import androidx.work.Clock;
import androidx.work.Configuration;

import java.util.concurrent.ExecutorService;

public final class WorkConfiguration {
    public final Configuration configuration;

    public WorkConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /** The executor the workers run on (WorkManager's default one is a thread pool). */
    public ExecutorService getExecutor() {
        return (ExecutorService) configuration.getExecutor();
    }

    public Clock getClock() {
        return configuration.getClock();
    }
}
