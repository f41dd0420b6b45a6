// Stand-in for RxJava 3's FlowableFlatMapCompletableCompletable (renamed y2.n_2 in the app's
// build; delayErrors false and maxConcurrency Integer.MAX_VALUE were folded away by R8); hands on
// to io.reactivex.rxjava3.core.Flowable.flatMapCompletable.
package y2;

import app.functional.ObjectFunction;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.SingleSource;

import org.reactivestreams.Publisher;

public final class n_2 extends o2.a_2 {
    public final o2.d_2 source;
    public final ObjectFunction mapper;

    public n_2(o2.d_2 source, ObjectFunction mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.flatMapCompletable(item -> completion(mapper.apply(item)), false, Integer.MAX_VALUE)
                .subscribe(observer);
    }

    // The mapper's source is waited on until it ends, whatever kind of source it is.
    @SuppressWarnings("unchecked")
    private static CompletableSource completion(Object source) {
        if (source instanceof CompletableSource) {
            return (CompletableSource) source;
        } else if (source instanceof SingleSource) {
            return Completable.fromSingle((SingleSource<Object>) source);
        } else if (source instanceof MaybeSource) {
            return Completable.fromMaybe((MaybeSource<Object>) source);
        } else if (source instanceof ObservableSource) {
            return Completable.fromObservable((ObservableSource<Object>) source);
        }
        return Completable.fromPublisher((Publisher<Object>) source);
    }
}
