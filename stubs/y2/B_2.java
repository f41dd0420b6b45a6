// Stand-in for RxJava 3's FlowableReplay.ReplayPublisher (renamed y2.B_2 in the app's build): a
// subscriber of the replay joins the current replay subscriber, made on demand, and gets all its
// items from the start.
package y2;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public final class B_2 implements Publisher<Object> {
    public final AtomicReference current;

    public B_2(AtomicReference current) {
        this.current = current;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void subscribe(Subscriber<? super Object> child) {
        C_2 replay;
        while (true) {
            replay = (C_2) current.get();
            if (replay != null) {
                break;
            }
            C_2 created = new C_2((A_2) E_2.f.get());
            if (current.compareAndSet(null, created)) {
                replay = created;
                break;
            }
        }
        replay.buffer.processor.subscribe(child);
    }
}
