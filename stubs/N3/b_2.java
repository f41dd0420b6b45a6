// Stand-in for the Reactive Streams Subscriber of RxJava 3 (renamed N3.b_2 in the app's build):
// g = onSubscribe, d = onNext, b = onError, a = onComplete. It is a real
// org.reactivestreams.Subscriber, so io.reactivex.rxjava3 can drive it.
package N3;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public interface b_2 extends Subscriber<Object> {
    void g(c subscription);

    void d(Object item);

    void b(Throwable error);

    void a();

    @Override
    default void onSubscribe(Subscription s) {
        g(c.of(s));
    }

    @Override
    default void onNext(Object item) {
        d(item);
    }

    @Override
    default void onError(Throwable error) {
        b(error);
    }

    @Override
    default void onComplete() {
        a();
    }
}
