// Stand-in for RxJava 3's Flowable (renamed o2.d_2 in the app's build); it is a real
// io.reactivex.rxjava3.core.Flowable and hands its operators on to it.
package o2;

import app.functional.ObjectFunction;

import io.reactivex.rxjava3.core.Flowable;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public abstract class d_2 extends Flowable<Object> {
    /** Flowable.bufferSize(). */
    public static final int b = Flowable.bufferSize();

    /** subscribe(FlowableSubscriber). */
    public final void f(e_2 subscriber) {
        subscribe(subscriber);
    }

    /** flatMap: each item is mapped to a Publisher whose items are merged. */
    public final d_2 e(ObjectFunction mapper) {
        return new Wrapped(flatMap(item -> (Publisher<?>) mapper.apply(item)));
    }

    /** A real Flowable seen under this name. */
    private static final class Wrapped extends d_2 {
        private final Publisher<?> source;

        Wrapped(Publisher<?> source) {
            this.source = source;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void subscribeActual(Subscriber<? super Object> subscriber) {
            ((Publisher<Object>) source).subscribe(subscriber);
        }
    }
}
