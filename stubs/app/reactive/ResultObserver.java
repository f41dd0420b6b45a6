// Stand-in for RxJava 3's SingleObserver as the restyled Kotlin code names it
// (app.reactive.ResultObserver); it is the real io.reactivex.rxjava3.core.SingleObserver.
// attach = onSubscribe.
package app.reactive;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public interface ResultObserver extends SingleObserver<Object> {
    default void attach(Disposable d) {
        onSubscribe(d);
    }
}
