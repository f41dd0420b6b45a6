/*
 * Delays work for each TransferRequest. schedule wraps the request in a RunnableTask, records it
 * in a map keyed by that request, and posts it to the dispatcher's Handler after a fixed delay.
 * cancel removes the recorded runnable and withdraws it from the same Handler. The lock guards
 * only the map; the Handler calls happen outside it.
 */
package work.scheduling;

import kotlin.jvm.internal.Intrinsics;
import transfer.task.RunnableTask;

import android.os.Handler;

import app.transfer4.CallbackDispatcher;

import resume.PendingResumeRequest;

import request.TransferRequest;


import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

public final class DelayedWorkScheduler {
    public final CallbackDispatcher handler;
    public final PendingResumeRequest idGenerator;
    public final long delayMillis;
    public final Object lock;
    /**
     * Maps each request to its pending runnable, so lookups depend on TransferRequest's equals and
     * hashCode.
     */
    public final LinkedHashMap scheduledRunnables;

    public DelayedWorkScheduler(CallbackDispatcher runnableScheduler, PendingResumeRequest idGenerator) {
        Intrinsics.checkNotNullParameter(runnableScheduler, "runnableScheduler");
        // Scheduled runnables are posted with a fixed 90-minute delay
        TimeUnit timeUnit = TimeUnit.MINUTES;
        this.handler = runnableScheduler;
        this.idGenerator = idGenerator;
        // 90 minutes is 5,400,000 ms.
        this.delayMillis = timeUnit.toMillis(90L);
        this.lock = new Object();
        this.scheduledRunnables = new LinkedHashMap();
    }

    public final void cancel(TransferRequest transferRequest) {
        Intrinsics.checkNotNullParameter(transferRequest, "token");
        Runnable next;
        synchronized (lock) {
            next = (Runnable) scheduledRunnables.remove(transferRequest);
        }
        // A null result means nothing was recorded for this request or it was already cancelled,
        // so the Handler is left untouched.
        if (next != null) {
            ((Handler) handler.target).removeCallbacks(next);
        }
    }

    public final void schedule(TransferRequest transferRequest) {
        Intrinsics.checkNotNullParameter(transferRequest, "token");
        RunnableTask runnableTask = new RunnableTask(this, 20, transferRequest);
        synchronized (lock) {
            scheduledRunnables.put(transferRequest, runnableTask);
        }
        ((Handler) handler.target).postDelayed(runnableTask, this.delayMillis);
    }
}
