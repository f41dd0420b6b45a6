// Stand-in for RxJava 3's SingleSubscribeOn observer (the inlined subscribeOn of a Single, named
// app.sa.SubscribeTask in the app's build): run() subscribes the source on the scheduler's thread
// and passes its result on; slot holds the scheduled run, so disposing cancels it too.
package app.sa;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeTask implements SingleObserver<Object>, Disposable, Runnable {
    /** The scheduled run of this task. */
    public final AtomicReference<Disposable> slot = new AtomicReference<>();
    private final AtomicReference<Disposable> upstream = new AtomicReference<>();
    private final SingleObserver<Object> downstream;
    private final SingleSource<Object> source;

    public SubscribeTask(SingleObserver<Object> downstream, SingleSource<Object> source) {
        this.downstream = downstream;
        this.source = source;
    }

    @Override
    public void run() {
        source.subscribe(this);
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(upstream, d);
    }

    @Override
    public void onSuccess(Object value) {
        downstream.onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(upstream);
        DisposableHelper.dispose(slot);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(upstream.get());
    }
}
