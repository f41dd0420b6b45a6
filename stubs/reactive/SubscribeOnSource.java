// Stand-in for RxJava 3's FlowableSubscribeOn as the restyled code names it
// (reactive.SubscribeOnSource); the same as y2.M_2, handing on to Flowable.subscribeOn.
package reactive;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Scheduler;

public final class SubscribeOnSource extends y2.M_2 {
    public SubscribeOnSource(Flowable<Object> source, Scheduler scheduler, boolean requestOn) {
        super(source, scheduler, requestOn);
    }
}
