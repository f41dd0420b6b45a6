// Stand-in for RxJava 3's CompletableFromAction (renamed x2.a_2 in the app's build); hands on to
// io.reactivex.rxjava3.core.Completable.fromAction.
package x2;

import app.functional.ThrowingRunnable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

public final class a_2 extends o2.a_2 {
    public final ThrowingRunnable action;

    public a_2(ThrowingRunnable action) {
        this.action = action;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Completable.fromAction(action::run).subscribe(observer);
    }
}
