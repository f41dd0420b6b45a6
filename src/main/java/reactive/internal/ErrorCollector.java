/*
 * Collects errors in one atomic slot. Null means no error yet, a Throwable is the pending error,
 * and ErrorSentinels.TERMINATED means the errors were already taken. addError fills the slot, and
 * several errors are merged into a CompositeException. takeError swaps in TERMINATED, and each
 * tryTerminate method relies on that swap, so only the first caller delivers completion or the
 * error; later callers see TERMINATED and do nothing.
 */
package reactive.internal;

import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

import upnp.subscription.ControlPointHolder;

import streams.FlowConsumer;

import observers.CompletionObserver;
import observers.ResultObserver;

public final class ErrorCollector extends AtomicReference {
    /**
     * Returns null, the pending error, or TERMINATED; the get() check avoids a write when the slot
     * is already terminated.
     */
    public final Throwable takeError() {
        Object current = get();
        return (current == ErrorSentinels.TERMINATED) ? (Throwable) current : (Throwable) getAndSet(ErrorSentinels.TERMINATED);
    }

    public final boolean addError(Throwable e) {
        while (true) {
            Object current = get();

            // terminated: drop & report unhandled
            if (current == ErrorSentinels.TERMINATED) {
                // After termination no subscriber can receive the error, so it goes to the static
                // report sink and false is returned.
                ControlPointHolder.reportError(e);
                return false;
            }

            // A second error e2 after e1 becomes CompositeException(e1, e2); a third error e3 then
            // wraps that composite together with e3.
            Throwable next = (current != null)
                ? new CompositeException((Throwable) current, e)
                : e;

            // CAS loop
            while (true) {
                if (compareAndSet(current, next)) return true;
                // If another thread changed the slot, next was built from a stale value, so the
                // outer loop recomputes it.
                if (get() != current) break; // retry outer
            }
        }
    }

    public final void tryTerminateAndReport() {
        Throwable ex = takeError();
        if (ex != null) {
            if (ex != ErrorSentinels.TERMINATED) ControlPointHolder.reportError(ex);
        }
    }

    public final void tryTerminateConsumer(FlowConsumer subscriber) {
        Throwable ex = takeError();
        // Null means addError was never called, so the consumer completes normally instead of
        // failing.
        if (ex == null) {
            subscriber.onComplete();
            return;
        }

        if (ex != ErrorSentinels.TERMINATED) subscriber.onError(ex);
    }

    public final void tryTerminateObserver(CompletionObserver observer) {
        Throwable ex = takeError();
        if (ex == null) {
            observer.onComplete();
            return;
        }

        if (ex != ErrorSentinels.TERMINATED) observer.onError(ex);
    }

    public final void tryTerminateMaybe(ResultObserver observer) {
        Throwable ex = takeError();
        if (ex == null) {
            observer.onComplete();
            return;
        }

        if (ex != ErrorSentinels.TERMINATED) observer.onError(ex);
    }
}
