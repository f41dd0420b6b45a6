// Stand-in for RxJava 3's SingleToFlowable (renamed A2.g in the app's build, merged by R8 with
// other classes: kind 0 is this one); hands on to io.reactivex.rxjava3.core.Single.toFlowable.
package A2;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import org.reactivestreams.Subscriber;

public final class g extends o2.d_2 {
    public final SingleSource<Object> source;

    public g(int kind, SingleSource<Object> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> subscriber) {
        Single.wrap(source).toFlowable().subscribe(subscriber);
    }
}
