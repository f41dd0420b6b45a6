// Stand-in for RxJava 3's CallbackCompletableObserver (Completable.subscribe(Action)) as the
// restyled code names it (app.rx.observers.SubscriptionHolder): runs the action at completion; an
// error goes to RxJava's global error handler, as nobody handles it.
package app.rx.observers;

import app.functional.ThrowingRunnable;

import disposables.Disposable;

import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

import reactive.CompletableObserver;

public final class SubscriptionHolder extends AtomicReference<Disposable> implements CompletableObserver, Disposable {
    private static final Disposable DISPOSED = () -> { };

    public final ThrowingRunnable onComplete;

    public SubscriptionHolder(ThrowingRunnable onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (!compareAndSet(null, d)) {
            d.dispose();
        }
    }

    @Override
    public void onComplete() {
        if (getAndSet(DISPOSED) == DISPOSED) {
            return;
        }
        try {
            onComplete.run();
        } catch (Throwable e) {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (getAndSet(DISPOSED) == DISPOSED) {
            RxJavaPlugins.onError(e);
            return;
        }
        RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
    }

    @Override
    public void dispose() {
        Disposable upstream = getAndSet(DISPOSED);
        if (upstream != null && upstream != DISPOSED) {
            upstream.dispose();
        }
    }
}
