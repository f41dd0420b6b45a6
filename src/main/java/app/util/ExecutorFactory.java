/*
 * Builds thread pools whose threads get names from the given name, and provides handleException,
 * which both Safe executors call from afterExecute to log tasks that ended in error. A Runnable
 * that throws reports its error directly as throwable, but a task submitted as a future keeps its
 * error inside, so handleException pulls it out of completed futures before logging.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import app.solsalix.StringHelpers;
import logging.LoggerFactory;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public final class ExecutorFactory {
    public static final AppLogger logger = LoggerFactory.createLogger("ExceptionHandlingExecutors", "UTILS");

    public static final void handleException(Runnable runnable, Throwable throwable) {
        Thread currentThread = Thread.currentThread();
        String name = currentThread.getName();
        // a finished Future keeps its failure inside, so pull it out
        if (throwable == null && (runnable instanceof Future)) {
            try {
                Future<?> future = (Future) runnable;
                // Only a finished future is queried, so get() returns at once instead of blocking
                // the pool thread; its ExecutionException cause becomes the error to log.
                if (future.isDone()) {
                    future.get();
                }
            } catch (CancellationException unused) {
                logger.logInfoVerbose("handleException", "[" + name + "] Executor's task cancelled");
            } catch (ExecutionException e) {
                throwable = e.getCause();
            } catch (InterruptedException unused2) {
                // Restores the interrupt flag that the InterruptedException cleared, so the pool
                // still sees the interruption.
                currentThread.interrupt();
            }
        }
        if (throwable != null) {
            logger.logErrorWithThrowable("handleException", StringHelpers.concatTriple("[", name, "] Fatal Exception during execution: "), throwable);
        }
    }

    /**
     * Uses maxPoolSize core threads with an unbounded queue, so up to maxPoolSize tasks run at
     * once. Idle threads exit after 60 seconds.
     */
    public static final SafeThreadPoolExecutor newBoundedPool(int maxPoolSize, String name) {
        SafeThreadPoolExecutor executor = new SafeThreadPoolExecutor(maxPoolSize, maxPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NumberedThreadFactory(name));
        // Core thread timeout requires a positive keep-alive, which the 60 seconds supply.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static final SafeThreadPoolExecutor newCachedPool(String name) {
        // SynchronousQueue hands each task straight to a thread, so a new thread starts whenever
        // none is idle, with no upper bound.
        return new SafeThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue(), new NumberedThreadFactory(name));
    }

    public static final SafeThreadPoolExecutor newFixedPool(int poolSize, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Fixed size with no keep-alive; threads are numbered after name.
        return new SafeThreadPoolExecutor(poolSize, new NumberedThreadFactory(name));
    }

    public static final SafeThreadPoolExecutor newSingleThreadExecutor(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new SafeThreadPoolExecutor(1, new NamedThreadFactory(name));
    }
}
