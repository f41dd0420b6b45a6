// Stand-in for RxJava 3's SingleSubscribeOn.SubscribeOnObserver (renamed A2.e_2 in the app's
// build): run() subscribes the source on the scheduler's thread and passes its result on.
// c = the slot of the scheduled task.
package A2;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class e_2 extends AtomicReference<Disposable> implements SingleObserver<Object>, Disposable, p2.b_2, Runnable {
    public final SingleObserver<Object> downstream;
    public final SingleSource<Object> source;
    public final p2.c c = new p2.c();

    public e_2(SingleObserver<Object> downstream, SingleSource<Object> source) {
        this.downstream = downstream;
        this.source = source;
    }

    @Override
    public void run() {
        source.subscribe(this);
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onSuccess(Object value) {
        downstream.onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
        c.dispose();
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }
}
