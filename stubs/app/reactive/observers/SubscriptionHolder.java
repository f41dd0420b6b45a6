// Stand-in for RxJava 3's ConsumerSingleObserver as the restyled Kotlin code names it
// (app.reactive.observers.SubscriptionHolder); hands on to
// io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver.
package app.reactive.observers;

import app.reactive.ResultObserver;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

public final class SubscriptionHolder implements ResultObserver, Disposable {
    private final ConsumerSingleObserver<Object> observer;

    public SubscriptionHolder(Consumer<Object> onSuccess, Consumer<? super Throwable> onError) {
        this.observer = new ConsumerSingleObserver<>(onSuccess, onError);
    }

    @Override
    public void onSubscribe(Disposable d) {
        observer.onSubscribe(d);
    }

    @Override
    public void onSuccess(Object value) {
        observer.onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void dispose() {
        observer.dispose();
    }

    @Override
    public boolean isDisposed() {
        return observer.isDisposed();
    }
}
