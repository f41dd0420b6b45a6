// Stand-in for RxJava 3's Completable (renamed o2.a_2 in the app's build); it is a real
// io.reactivex.rxjava3.core.Completable: e = subscribeOn, c = subscribe(CompletableObserver),
// b = subscribe().
package o2;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class a_2 extends Completable {
    public final a_2 e(Scheduler scheduler) {
        return new Wrapped(subscribeOn(scheduler));
    }

    public final void c(CompletableObserver observer) {
        subscribe(observer);
    }

    public final Disposable b() {
        return subscribe();
    }

    /** A real Completable seen under this name. */
    private static final class Wrapped extends a_2 {
        private final CompletableSource source;

        Wrapped(CompletableSource source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(CompletableObserver observer) {
            source.subscribe(observer);
        }
    }
}
