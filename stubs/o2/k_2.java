// Stand-in for RxJava 3's Scheduler (renamed o2.k_2 in the app's build); a real
// io.reactivex.rxjava3.core.Scheduler that hands its work on to a scheduler of the library.
// b = scheduleDirect.
package o2;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class k_2 extends Scheduler {
    public final Scheduler delegate;

    protected k_2(Scheduler delegate) {
        this.delegate = delegate;
    }

    /** Runs the task on this scheduler; disposing the result cancels it. */
    public final p2.b_2 b(Runnable run) {
        return new p2.c(delegate.scheduleDirect(run));
    }

    @Override
    public Worker createWorker() {
        return delegate.createWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        return delegate.scheduleDirect(run, delay, unit);
    }

    @Override
    public long now(TimeUnit unit) {
        return delegate.now(unit);
    }
}
