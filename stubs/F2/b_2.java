// Stand-in for RxJava 3's AtomicThrowable (renamed F2.b_2 in the app's build); hands on to
// io.reactivex.rxjava3.internal.util.AtomicThrowable. b = tryAddThrowableOrReport,
// d = tryTerminateConsumer.
package F2;

import io.reactivex.rxjava3.internal.util.AtomicThrowable;

public final class b_2 {
    private final AtomicThrowable errors = new AtomicThrowable();

    public boolean b(Throwable error) {
        return errors.tryAddThrowableOrReport(error);
    }

    public void d(N3.b_2 subscriber) {
        errors.tryTerminateConsumer(subscriber);
    }
}
