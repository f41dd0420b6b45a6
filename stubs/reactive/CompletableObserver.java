// Stand-in for RxJava 3's CompletableObserver as the restyled code names it
// (reactive.CompletableObserver).
package reactive;

import disposables.Disposable;

public interface CompletableObserver {
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
