// Stand-in for WorkManager's default executor factory (createDefaultExecutor, named
// executors.PermissionChecker.newExecutor in the app's build): a fixed pool of 2 to 4 threads,
// named after the pool they serve.
package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionChecker {
    private PermissionChecker() {
    }

    /** The task executor's threads are "WM.task-N", the others "androidx.work-N". */
    public static ExecutorService newExecutor(boolean isTaskExecutor) {
        int threads = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
        String prefix = isTaskExecutor ? "WM.task-" : "androidx.work-";
        AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(threads, runnable -> new Thread(runnable, prefix + count.incrementAndGet()));
    }
}
