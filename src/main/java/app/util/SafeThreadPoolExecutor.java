/*
 * Thread pool that logs task failures through ExecutorFactory.handleException after each run and
 * offers a two-step shutdown.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SafeThreadPoolExecutor extends ThreadPoolExecutor {
    public SafeThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> blockingQueue, NamedThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, blockingQueue, threadFactory);
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
    }

    public SafeThreadPoolExecutor(int poolSize, NamedThreadFactory namedThreadFactory) {
        // Fixed-size form: core equals maximum, keep-alive is 0 and the queue is unbounded, so
        // extra tasks wait instead of adding threads.
        this(poolSize, poolSize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), namedThreadFactory);
    }

    /**
     * Stops new tasks, waits up to timeout, then interrupts running tasks and waits once more, so
     * the call can take up to twice timeout before it logs that the pool is still running.
     */
    public final void shutdownAndAwaitTermination(long timeout, TimeUnit timeUnit) {
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        shutdown();
        try {
            if (!awaitTermination(timeout, timeUnit)) {
                shutdownNow();
                if (!awaitTermination(timeout, timeUnit)) {
                    ExecutorFactory.logger.logError("shutdownAndAwaitTermination", "Pool did not terminate");
                }
            }
        } catch (InterruptedException unused) {
            // An interrupt while waiting stops the pool at once and restores the caller's
            // interrupt flag.
            shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void afterExecute(Runnable runnable, Throwable throwable) {
        Intrinsics.checkNotNullParameter(runnable, "r");
        super.afterExecute(runnable, throwable);
        ExecutorFactory.handleException(runnable, throwable);
    }
}
