// Stand-in for RxJava 3's LambdaObserver (renamed w2.c in the app's build); hands on to
// io.reactivex.rxjava3.internal.observers.LambdaObserver. The slot it extends holds that observer,
// so t2.a_2.a (DisposableHelper.dispose) on it cancels the subscription.
package w2;

import app.functional.JsonConsumer;
import app.functional.ThrowingRunnable;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import java.util.concurrent.atomic.AtomicReference;

public final class c extends AtomicReference<Disposable> implements Observer<Object>, Disposable, p2.b_2 {
    private final LambdaObserver<Object> observer;

    public c(JsonConsumer onNext, JsonConsumer onError, ThrowingRunnable onComplete) {
        observer = new LambdaObserver<>(onNext::accept, onError::accept, onComplete::run, Functions.emptyConsumer());
        set(observer);
    }

    @Override
    public void onSubscribe(Disposable d) {
        observer.onSubscribe(d);
    }

    @Override
    public void onNext(Object item) {
        observer.onNext(item);
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onComplete() {
        observer.onComplete();
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get()) || observer.isDisposed();
    }

    /** isDisposed() */
    public boolean e() {
        return isDisposed();
    }
}
