// Stand-in for RxJava 3's SequentialDisposable (renamed p2.c in the app's build): a slot holding
// one real Disposable, handled by io.reactivex.rxjava3's DisposableHelper.
package p2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class c extends AtomicReference<Disposable> implements b_2, Disposable {
    public c() {
        super();
    }

    public c(Disposable initial) {
        super(initial);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }
}
