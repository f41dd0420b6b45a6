// Stand-in for RxJava 3's SubscriptionHelper (renamed E2.e_2 in the app's build) for the renamed
// Subscription N3.c: CANCELLED marks a cancelled slot, a = cancel, b = deferredRequest,
// c = setOnce.
package E2;

import io.reactivex.rxjava3.exceptions.ProtocolViolationException;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public enum e_2 implements N3.c {
    CANCELLED;

    @Override
    public void e(long n) {
        // a cancelled slot takes no requests
    }

    @Override
    public void cancel() {
        // already cancelled
    }

    /** Puts CANCELLED in the slot and cancels what was there; true if this call cancelled it. */
    public static boolean a(AtomicReference field) {
        Object current = field.get();
        if (current != CANCELLED) {
            current = field.getAndSet(CANCELLED);
            if (current != CANCELLED) {
                if (current != null) {
                    ((N3.c) current).cancel();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Requests n from the subscription in the slot, or adds n to requested until one arrives
     * (setOnce followed by the pending request hands it over then).
     */
    public static void b(AtomicReference field, AtomicLong requested, long n) {
        N3.c s = (N3.c) field.get();
        if (s != null) {
            s.e(n);
            return;
        }
        BackpressureHelper.add(requested, n);
        s = (N3.c) field.get();
        if (s != null) {
            long pending = requested.getAndSet(0L);
            if (pending != 0L) {
                s.e(pending);
            }
        }
    }

    /** Stores the first subscription; a later one is cancelled (and reported unless cancelled). */
    @SuppressWarnings("unchecked")
    public static boolean c(AtomicReference field, N3.c subscription) {
        if (field.compareAndSet(null, subscription)) {
            return true;
        }
        subscription.cancel();
        if (field.get() != CANCELLED) {
            RxJavaPlugins.onError(new ProtocolViolationException("Subscription already set!"));
        }
        return false;
    }
}
