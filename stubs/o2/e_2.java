// Stand-in for RxJava 3's FlowableSubscriber (renamed o2.e_2 in the app's build); a real
// io.reactivex.rxjava3.core.FlowableSubscriber with the renamed Subscriber methods of N3.b_2.
package o2;

import io.reactivex.rxjava3.core.FlowableSubscriber;

import org.reactivestreams.Subscription;

public interface e_2 extends N3.b_2, FlowableSubscriber<Object> {
    @Override
    default void onSubscribe(Subscription s) {
        N3.b_2.super.onSubscribe(s);
    }
}
