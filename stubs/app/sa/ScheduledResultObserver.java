// Stand-in for RxJava 3's SingleObserveOn observer (the inlined observeOn of a Single, named
// app.sa.ScheduledResultObserver in the app's build): the upstream's result is handed to the
// downstream observer on the given io.reactivex.rxjava3 Scheduler. attach = onSubscribe.
package app.sa;

import app.reactive.ResultObserver;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class ScheduledResultObserver implements ResultObserver, Disposable, Runnable {
    private final SingleObserver<Object> downstream;
    private final Scheduler scheduler;
    private final AtomicReference<Disposable> upstream = new AtomicReference<>();
    private final AtomicReference<Disposable> scheduled = new AtomicReference<>();
    private Object value;
    private Throwable error;

    public ScheduledResultObserver(SingleObserver<Object> downstream, Scheduler scheduler) {
        this.downstream = downstream;
        this.scheduler = scheduler;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (DisposableHelper.setOnce(upstream, d)) {
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onSuccess(Object value) {
        this.value = value;
        DisposableHelper.replace(scheduled, scheduler.scheduleDirect(this));
    }

    @Override
    public void onError(Throwable e) {
        this.error = e;
        DisposableHelper.replace(scheduled, scheduler.scheduleDirect(this));
    }

    // on the scheduler's thread
    @Override
    public void run() {
        if (isDisposed()) {
            return;
        }
        Throwable e = error;
        if (e != null) {
            downstream.onError(e);
        } else {
            downstream.onSuccess(value);
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(upstream);
        DisposableHelper.dispose(scheduled);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(upstream.get());
    }
}
