// Stand-in for RxJava 3's Scheduler as the restyled code names it (reactive.SchedulerRef);
// hands on to a real io.reactivex.rxjava3.core.Scheduler. schedule = scheduleDirect.
package reactive;

import disposables.Disposable;

import io.reactivex.rxjava3.core.Scheduler;

public final class SchedulerRef {
    public final Scheduler scheduler;

    public SchedulerRef(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Disposable schedule(Runnable run) {
        return scheduler.scheduleDirect(run)::dispose;
    }
}
