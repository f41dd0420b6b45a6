// Stand-in for RxJava 3's Disposable (renamed p2.b_2 in the app's build). The stand-ins that
// return one also implement the real io.reactivex.rxjava3.disposables.Disposable.
package p2;

public interface b_2 {
    void dispose();
}
