// Stand-in for RxJava 3's FlowableReplay (renamed y2.E_2 in the app's build), the connectable
// Flowable of replay(); a real io.reactivex.rxjava3 Flowable. c = the source, d = the current
// replay subscriber, f = the buffer factory.
package y2;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;

public final class E_2 extends o2.d_2 {
    public static final y_2 f = new y_2();

    public final B_2 onSubscribe;
    public final o2.d_2 c;
    public final AtomicReference d;

    public E_2(B_2 onSubscribe, f_2 source, AtomicReference current) {
        this.onSubscribe = onSubscribe;
        this.c = source;
        this.d = current;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> subscriber) {
        onSubscribe.subscribe(subscriber);
    }
}
