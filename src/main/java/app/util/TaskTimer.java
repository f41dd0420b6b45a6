/*
 * Runs one ServiceTask at a time on its own java.util.Timer. start always cancels the current task
 * and timer before scheduling, and cancel leaves both fields null.
 */
package app.util;

import java.util.Timer;
import java.util.TimerTask;

import logging.LoggerFactory;
import app.streaming.ServiceTask;

/**
 * PURPOSE:
 * Scheduling wrapper around java.util.Timer with named ServiceTask.
 * KEY OPERATIONS:
 * - start timer with delay and optional repeating period
 * - cancel and clean up existing timer before starting new one
 * - cancel task and timer and clear their references
 */
public final class TaskTimer {
    public static final AppLogger log = LoggerFactory.create("AllshareTimer", "UTILS");
    /**
     * Created eagerly, and the first start or cancel cancels it.
     */
    public Timer timer = new Timer();
    public ServiceTask task;

    public final void start(ServiceTask task, long delay, long period) {
        cancel();
        String taskName = "[taskName]" + task + " [delay]" + delay + " [period]" + period;
        log.logInfoVerbose("start", taskName);
        // A cancelled Timer cannot schedule again, hence a new one per start. The task must also
        // be a fresh instance, since scheduling a TimerTask that was already scheduled or
        // cancelled throws IllegalStateException.
        Timer timer = new Timer();
        this.timer = timer;
        this.task = task;
        // A positive period repeats with a fixed delay between runs, while zero or a negative
        // period runs the task once after the delay.
        if (period > 0) {
            timer.schedule(task, delay, period);
            return;
        }
        timer.schedule(task, delay);
    }

    public final void cancel() {
        String taskName = "[taskName]" + this.task;
        log.logInfoVerbose("cancel", taskName);
        TimerTask serviceTask = this.task;
        if (serviceTask != null) {
            serviceTask.cancel();
        }
        this.task = null;
        Timer timer2 = this.timer;
        if (timer2 != null) {
            timer2.cancel();
        }
        this.timer = null;
    }
}
