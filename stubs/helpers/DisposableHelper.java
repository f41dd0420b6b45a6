// Stand-in for RxJava 3's DisposableHelper for the app's own copy of the Rx classes (named
// helpers.DisposableHelper in the app's build, over disposables.Disposable): a disposable slot is
// an AtomicReference that, once disposed, holds a marker and disposes whatever is put in later.
package helpers;

import disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public final class DisposableHelper {
    /** What a disposed slot holds. */
    public static final Disposable DISPOSED = () -> { };

    private DisposableHelper() {
    }

    /** Puts d in the slot without disposing what was there; a disposed slot disposes d instead. */
    @SuppressWarnings("unchecked")
    public static boolean replace(AtomicReference field, Disposable d) {
        for (;;) {
            Object current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    /** Marks the slot disposed and disposes what it held; false when it already was. */
    @SuppressWarnings("unchecked")
    public static boolean dispose(AtomicReference field) {
        Object current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current instanceof Disposable) {
                    ((Disposable) current).dispose();
                }
                return true;
            }
        }
        return false;
    }
}
