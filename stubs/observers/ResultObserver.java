// Stand-in for RxJava 3's MaybeObserver as the restyled code names it (observers.ResultObserver);
// it is the real io.reactivex.rxjava3.core.MaybeObserver.
package observers;

import io.reactivex.rxjava3.core.MaybeObserver;

public interface ResultObserver extends MaybeObserver<Object> {
}
