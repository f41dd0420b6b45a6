// Stand-in for RxJava 3's ObservableSubscribeOn (merged by R8 with other Observable operators
// into z2.g in the app's build; kind 2 is subscribeOn, the only kind the app makes); hands on to
// io.reactivex.rxjava3.core.Observable.subscribeOn. a = subscribe(onNext, onError, onComplete).
package z2;

import app.functional.JsonConsumer;
import app.functional.ThrowingRunnable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;

public final class g extends Observable<Object> {
    public final ObservableSource<Object> source;
    public final Scheduler scheduler;
    public final int kind;

    public g(ObservableSource<Object> source, Scheduler scheduler, int kind) {
        this.source = source;
        this.scheduler = scheduler;
        this.kind = kind;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        if (kind != 2) {
            throw new UnsupportedOperationException("operator kind " + kind);
        }
        Observable.wrap(source).subscribeOn(scheduler).subscribe(observer);
    }

    public p2.b_2 a(JsonConsumer onNext, JsonConsumer onError, ThrowingRunnable onComplete) {
        w2.c observer = new w2.c(onNext, onError, onComplete);
        subscribe(observer);
        return observer;
    }
}
