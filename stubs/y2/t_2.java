// Stand-in for RxJava 3's FlowableRetryPredicate (renamed y2.t_2 in the app's build; the
// always-true predicate was folded away by R8), as made by Single.retry(times); hands on to
// io.reactivex.rxjava3.core.Flowable.retry(long).
package y2;

import org.reactivestreams.Subscriber;

public final class t_2 extends o2.d_2 {
    public final o2.d_2 source;
    public final long times;

    public t_2(o2.d_2 source, long times) {
        this.source = source;
        this.times = times;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> subscriber) {
        source.retry(times).subscribe(subscriber);
    }
}
