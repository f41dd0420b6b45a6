// Stand-in for RxJava 3's ObservableTimeoutTimed (renamed z2.m_2 in the app's build; the timeout
// length and the fallback source were folded away by R8, so the length here is an assumption);
// hands on to io.reactivex.rxjava3.core.Observable.timeout. a = subscribe(onNext, onError,
// onComplete).
package z2;

import app.functional.JsonConsumer;
import app.functional.ThrowingRunnable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.TimeUnit;

public final class m_2 extends Observable<Object> {
    /** Longest wait for the next item, in the given unit. */
    public static final long TIMEOUT = 60L;

    public final ObservableSource<Object> source;
    public final TimeUnit unit;
    public final Scheduler scheduler;

    public m_2(ObservableSource<Object> source, TimeUnit unit, Scheduler scheduler) {
        this.source = source;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        Observable.wrap(source).timeout(TIMEOUT, unit, scheduler).subscribe(observer);
    }

    public p2.b_2 a(JsonConsumer onNext, JsonConsumer onError, ThrowingRunnable onComplete) {
        w2.c observer = new w2.c(onNext, onError, onComplete);
        subscribe(observer);
        return observer;
    }
}
