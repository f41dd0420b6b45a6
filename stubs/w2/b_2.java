// Stand-in for RxJava 3's ConsumerSingleObserver and CallbackCompletableObserver (merged by R8
// into w2.b_2 in the app's build); hands on to the real observers of
// io.reactivex.rxjava3.internal.observers. c = onSubscribe.
package w2;

import app.functional.JsonConsumer;
import app.functional.ThrowingRunnable;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

public final class b_2 implements SingleObserver<Object>, CompletableObserver, Disposable, p2.b_2 {
    // exactly one of the two is set, depending on the constructor
    private final ConsumerSingleObserver<Object> single;
    private final CallbackCompletableObserver completable;

    /** Observes a Single: the value goes to onSuccess, a failure to onError. */
    public b_2(JsonConsumer onSuccess, JsonConsumer onError) {
        this.single = new ConsumerSingleObserver<>(onSuccess::accept, onError::accept);
        this.completable = null;
    }

    /** Observes a Completable: onComplete runs at completion; an error is not handled. */
    public b_2(ThrowingRunnable onComplete) {
        this.single = null;
        this.completable = new CallbackCompletableObserver(Functions.ON_ERROR_MISSING, onComplete::run);
    }

    public void c(Disposable d) {
        onSubscribe(d);
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (single != null) {
            single.onSubscribe(d);
        } else {
            completable.onSubscribe(d);
        }
    }

    @Override
    public void onSuccess(Object value) {
        single.onSuccess(value);
    }

    @Override
    public void onComplete() {
        completable.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        if (single != null) {
            single.onError(e);
        } else {
            completable.onError(e);
        }
    }

    @Override
    public void dispose() {
        if (single != null) {
            single.dispose();
        } else {
            completable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return single != null ? single.isDisposed() : completable.isDisposed();
    }
}
