// Stand-in for RxJava 3's RunnableDisposable (Disposable.fromRunnable) as the restyled code names
// it (disposables.DisposableObserver): disposing runs the runnable once.
package disposables;

import java.util.concurrent.atomic.AtomicReference;

public final class DisposableObserver extends AtomicReference<Runnable> implements Disposable {
    public DisposableObserver(Runnable onDispose) {
        super(onDispose);
    }

    @Override
    public void dispose() {
        Runnable onDispose = getAndSet(null);
        if (onDispose != null) {
            onDispose.run();
        }
    }

    public boolean isDisposed() {
        return get() == null;
    }
}
