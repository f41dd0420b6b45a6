package app.task;

import java.util.concurrent.Future;

/**
 * Small helpers for scheduled work.
 */
public final class TaskUtils {
    private TaskUtils() {
    }

    /**
     * Cancels a pending task without interrupting it if it already runs.
     */
    public static void cancel(Future<?> task) {
        if (task != null) {
            task.cancel(false);
        }
    }
}
