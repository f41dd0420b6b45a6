// Stand-in for RxJava 3's FlowableFromCallable as the restyled code names it
// (reactive.CallableSource); hands on to io.reactivex.rxjava3.core.Flowable.fromCallable.
package reactive;

import io.reactivex.rxjava3.core.Flowable;

import java.util.concurrent.Callable;

import org.reactivestreams.Subscriber;

public final class CallableSource extends o2.d_2 {
    public final Callable<?> callable;

    public CallableSource(Callable<?> callable) {
        this.callable = callable;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> subscriber) {
        Flowable.fromCallable(callable).subscribe(subscriber);
    }
}
