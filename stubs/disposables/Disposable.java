// Stand-in for RxJava 3's Disposable as the restyled code names it (disposables.Disposable).
package disposables;

public interface Disposable {
    void dispose();
}
