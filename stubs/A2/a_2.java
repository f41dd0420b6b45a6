// Stand-in for RxJava 3's SingleCreate.Emitter (renamed A2.a_2 in the app's build); hands on to
// the real io.reactivex.rxjava3.core.SingleEmitter it wraps. i = onSuccess.
package A2;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Cancellable;

public final class a_2 implements SingleEmitter<Object> {
    public final SingleEmitter<Object> emitter;

    public a_2(SingleEmitter<Object> emitter) {
        this.emitter = emitter;
    }

    public void i(Object value) {
        emitter.onSuccess(value);
    }

    @Override
    public void onSuccess(Object value) {
        emitter.onSuccess(value);
    }

    @Override
    public void onError(Throwable error) {
        emitter.onError(error);
    }

    @Override
    public boolean tryOnError(Throwable error) {
        return emitter.tryOnError(error);
    }

    @Override
    public void setDisposable(Disposable d) {
        emitter.setDisposable(d);
    }

    @Override
    public void setCancellable(Cancellable c) {
        emitter.setCancellable(c);
    }

    @Override
    public boolean isDisposed() {
        return emitter.isDisposed();
    }
}
