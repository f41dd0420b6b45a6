/*
 * Scheduled executor that passes each finished run to ExecutorFactory.handleException after the
 * default afterExecute; a periodic run that is rescheduled is not done, so handleException
 * examines only finished or failed tasks.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public final class SafeScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {
    @Override
    public final void afterExecute(Runnable runnable, Throwable throwable) {
        Intrinsics.checkNotNullParameter(runnable, "r");
        super.afterExecute(runnable, throwable);
        ExecutorFactory.handleException(runnable, throwable);
    }

    public SafeScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
    }
}
