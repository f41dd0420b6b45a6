// Stand-in for RxJava 3's FlowableRetryPredicate (renamed y2.t_2 in the app's build; the
// always-true predicate was folded away by R8), as made by Single.retry(times), merged by R8 with
// FlowableMap (the mapper constructor); hands on to io.reactivex.rxjava3.core.Flowable.retry(long)
// and Flowable.map.
package y2;

import app.functional.ObjectFunction;

import org.reactivestreams.Subscriber;

public final class t_2 extends o2.d_2 {
    public final o2.d_2 source;
    public final long times;
    public final ObjectFunction mapper;

    public t_2(o2.d_2 source, long times) {
        this.source = source;
        this.times = times;
        this.mapper = null;
    }

    /** map: each item is replaced by what the mapper returns for it. */
    public t_2(o2.d_2 source, ObjectFunction mapper) {
        this.source = source;
        this.times = 0L;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> subscriber) {
        if (mapper != null) {
            source.map(mapper::apply).subscribe(subscriber);
        } else {
            source.retry(times).subscribe(subscriber);
        }
    }
}
