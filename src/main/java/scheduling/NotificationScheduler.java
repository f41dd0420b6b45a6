package scheduling;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The one timer of the UPnP stack: SSDP alive resends, rescans, subscription renewals and request
 * timeouts run on its single daemon thread. instance is created lazily by the callers.
 */
public final class NotificationScheduler {
    public static volatile NotificationScheduler instance;

    public final Timer timer = new Timer("UpnpTimer", true);

    /** Runs task once, delayMillis milliseconds from now; task.cancel() stops it before that. */
    public final void schedule(int delayMillis, TimerTask task) {
        timer.schedule(task, delayMillis);
    }

    /**
     * Cancels every pending task and ends the timer thread once the UPnP stack is terminated; the
     * next user creates a new instance.
     */
    public static synchronized void shutdown() {
        NotificationScheduler scheduler = instance;
        if (scheduler != null) {
            scheduler.timer.cancel();
            instance = null;
        }
    }
}
