// Stand-in for RxJava 3's SingleCreate and SingleFromCallable (merged by R8 into A2.b_2 in the
// app's build: kind 0 is create, whose source gets an A2.a_2 emitter; kind 1 is fromCallable);
// hands on to io.reactivex.rxjava3.core.Single.
package A2;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Supplier;

import java.util.concurrent.Callable;

public final class b_2 extends Single<Object> {
    public final int kind;
    public final Object source;

    public b_2(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void subscribeActual(SingleObserver<? super Object> observer) {
        Single<Object> single;
        if (kind == 0) {
            SingleOnSubscribe<Object> onSubscribe = (SingleOnSubscribe<Object>) source;
            single = Single.create(emitter -> onSubscribe.subscribe(new a_2(emitter)));
        } else if (source instanceof Callable) {
            single = Single.fromCallable((Callable<Object>) source);
        } else {
            single = Single.fromSupplier((Supplier<Object>) source);
        }
        single.subscribe(observer);
    }
}
