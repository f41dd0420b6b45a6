// Stand-in for the Reactive Streams Subscription of RxJava 3 (renamed N3.c in the app's build):
// e = request. It is a real org.reactivestreams.Subscription.
package N3;

import org.reactivestreams.Subscription;

public interface c extends Subscription {
    void e(long n);

    @Override
    default void request(long n) {
        e(n);
    }

    /** A subscription from the real library seen under this name. */
    static c of(Subscription s) {
        if (s instanceof c) {
            return (c) s;
        }
        return new c() {
            @Override
            public void e(long n) {
                s.request(n);
            }

            @Override
            public void cancel() {
                s.cancel();
            }
        };
    }
}
