// Stand-in for RxJava 3's FlowableSingleSingle (renamed y2.K_2 in the app's build, merged by R8
// with other classes: kind 0 is this one, with no default item), as made by Single.retry; hands
// on to io.reactivex.rxjava3.core.Flowable.singleOrError.
package y2;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

public final class K_2 extends Single<Object> {
    public final o2.d_2 source;

    public K_2(o2.d_2 source, int kind) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super Object> observer) {
        source.singleOrError().subscribe(observer);
    }
}
