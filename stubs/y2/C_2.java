// Stand-in for RxJava 3's FlowableReplay.ReplaySubscriber (renamed y2.C_2 in the app's build): it
// subscribes to the source once connected and feeds its buffer. c = isDisposed, e = the
// "connected" flag.
package y2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class C_2 implements o2.e_2, p2.b_2 {
    public final A_2 buffer;
    public final AtomicBoolean e = new AtomicBoolean();
    private final AtomicReference<N3.c> upstream = new AtomicReference<>();
    private volatile boolean disposed;

    public C_2(A_2 buffer) {
        this.buffer = buffer;
    }

    public boolean c() {
        return disposed;
    }

    @Override
    public void g(N3.c subscription) {
        if (upstream.compareAndSet(null, subscription)) {
            // the processor requests everything, as the unbounded replay does
            buffer.processor.onSubscribe(subscription);
        } else {
            subscription.cancel();
        }
    }

    @Override
    public void d(Object item) {
        buffer.processor.onNext(item);
    }

    @Override
    public void b(Throwable error) {
        buffer.processor.onError(error);
    }

    @Override
    public void a() {
        buffer.processor.onComplete();
    }

    /** Disconnects from the source; subscribers keep what was buffered. */
    @Override
    public void dispose() {
        disposed = true;
        N3.c s = upstream.getAndSet(E2.e_2.CANCELLED);
        if (s != null) {
            s.cancel();
        }
    }
}
