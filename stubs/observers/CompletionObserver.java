// Stand-in for RxJava 3's CompletableObserver as the restyled code names it
// (observers.CompletionObserver); it is the real io.reactivex.rxjava3.core.CompletableObserver.
package observers;

import io.reactivex.rxjava3.core.CompletableObserver;

public interface CompletionObserver extends CompletableObserver {
}
