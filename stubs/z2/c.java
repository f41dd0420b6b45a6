// Stand-in for RxJava 3's ObservableCreate (renamed z2.c in the app's build); hands on to
// io.reactivex.rxjava3.core.Observable.create.
package z2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

public final class c extends Observable<Object> {
    public final o2.g source;

    public c(o2.g source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        Observable.create(source).subscribe(observer);
    }
}
