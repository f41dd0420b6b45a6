/*
 * Sends runnables to one lazily created single-thread executor, or runs them at once when the
 * caller already is the thread held in mainThread.
 */
package app.threading;

import app.common.IndexedRunnable;
import app.concurrent.PoolThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public final class MainThreadDispatcher extends Thread {

    public static MainThreadDispatcher mainThread;
    public static final Logger logger = Logger.getLogger(MainThreadDispatcher.class.getName());
    public static ExecutorService executor;
    public static final PoolThreadFactory threadFactory = new PoolThreadFactory(1);
    public static int pendingCount = 0;

    public MainThreadDispatcher(Runnable runnable) {
        super(runnable);
    }

    // Runs inline when already on the dispatcher thread, otherwise queues it.
    public static void runOnMainThread(Runnable runnable) {
        // mainThread is compared by identity. While it is null no caller matches, so every
        // runnable is queued.
        if (Thread.currentThread() == mainThread) {
            runnable.run();
        } else {
            postToExecutor(runnable);
        }
    }

    public static void postToExecutor(final Runnable runnable) {
        Executor executorRef;
        // The class lock makes the null check and the creation one step, so concurrent first
        // callers share a single executor. execute is called only after the lock is released, with
        // the runnable wrapped in an IndexedRunnable.
        synchronized (MainThreadDispatcher.class) {
            ++pendingCount;
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(threadFactory);
            }
            executorRef = executor;
        }
        executorRef.execute(new IndexedRunnable(11, runnable));
    }
}
