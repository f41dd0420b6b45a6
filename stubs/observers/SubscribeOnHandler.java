// Stand-in for RxJava 3's CompletableSubscribeOn.SubscribeOnObserver as the restyled code names
// it (observers.SubscribeOnHandler): run() subscribes the source on the scheduler's thread and
// passes its signals on. observer = the slot of the scheduled task.
package observers;

import disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

import reactive.Completable;
import reactive.CompletableObserver;

public final class SubscribeOnHandler extends AtomicReference<Object> implements CompletableObserver, Disposable, Runnable {
    private static final Disposable DISPOSED = () -> { };

    public final CompletableObserver downstream;
    public final Completable source;
    public final AtomicReference observer = new AtomicReference();

    public SubscribeOnHandler(CompletableObserver downstream, Completable source) {
        this.downstream = downstream;
        this.source = source;
    }

    /** Stores the scheduled task; it is disposed at once when this handler already is. */
    @SuppressWarnings("unchecked")
    public void setTask(Disposable task) {
        if (!observer.compareAndSet(null, task)) {
            task.dispose();
        }
    }

    @Override
    public void run() {
        if (get() != DISPOSED) {
            source.subscribe(this);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (!compareAndSet(null, d)) {
            d.dispose();
        }
    }

    @Override
    public void onComplete() {
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }

    @Override
    public void dispose() {
        Object upstream = getAndSet(DISPOSED);
        if (upstream instanceof Disposable && upstream != DISPOSED) {
            ((Disposable) upstream).dispose();
        }
        Object task = observer.getAndSet(DISPOSED);
        if (task instanceof Disposable && task != DISPOSED) {
            ((Disposable) task).dispose();
        }
    }
}
