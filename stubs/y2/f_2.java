// Stand-in for RxJava 3's FlowableCreate (renamed y2.f_2 in the app's build; the backpressure
// strategy argument was folded away by R8, BUFFER is used); hands on to
// io.reactivex.rxjava3.core.Flowable.create.
package y2;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

import org.reactivestreams.Subscriber;

public final class f_2 extends o2.d_2 {
    public final FlowableOnSubscribe<Object> source;

    public f_2(FlowableOnSubscribe<Object> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> subscriber) {
        Flowable.create(source, BackpressureStrategy.BUFFER).subscribe(subscriber);
    }
}
