// Stand-in for RxJava 3's FlowableSubscribeOn (renamed y2.M_2 in the app's build); hands on to
// io.reactivex.rxjava3.core.Flowable.subscribeOn(Scheduler, boolean).
package y2;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Scheduler;

import org.reactivestreams.Subscriber;

public class M_2 extends o2.d_2 {
    public final Flowable<Object> source;
    public final Scheduler scheduler;
    /** false only for a source made by create, whose requests stay on the emitting thread. */
    public final boolean requestOn;

    public M_2(Flowable<Object> source, Scheduler scheduler, boolean requestOn) {
        this.source = source;
        this.scheduler = scheduler;
        this.requestOn = requestOn;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> subscriber) {
        source.subscribeOn(scheduler, requestOn).subscribe(subscriber);
    }
}
