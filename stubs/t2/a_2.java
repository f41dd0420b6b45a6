// Stand-in for RxJava 3's DisposableHelper (renamed t2.a_2 in the app's build); hands on to
// io.reactivex.rxjava3.internal.disposables.DisposableHelper. a = dispose, c = replace.
package t2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class a_2 {
    private a_2() {
    }

    @SuppressWarnings("unchecked")
    public static boolean a(AtomicReference field) {
        return DisposableHelper.dispose((AtomicReference<Disposable>) field);
    }

    @SuppressWarnings("unchecked")
    public static boolean c(AtomicReference field, p2.b_2 d) {
        Disposable real = d == null || d instanceof Disposable ? (Disposable) d : Disposable.fromAction(d::dispose);
        return DisposableHelper.replace((AtomicReference<Disposable>) field, real);
    }
}
