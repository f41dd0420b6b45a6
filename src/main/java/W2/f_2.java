/*
 * Computes a value on the first request and returns that cached value on every later call. a()
 * reads the volatile field without locking, then rechecks it under a lock on the instance itself,
 * so only one thread runs the initializer. g.a marks the state where no value has been computed
 * yet.
 */
package W2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class f_2 implements Serializable {
    public i3.a_2 b;
    public volatile Object c;
    public final Object d;

    public f_2(i3.a_2 initializer) {
        this.b = initializer;
        this.c = g.a;
        this.d = this;
    }

    public final Object a() {
        Object value = this.c;
        g uninitialized = g.a;
        if (value != uninitialized) {
            return value;
        }
        Object result;
        synchronized (this.d) {
            result = this.c;
            // If the initializer throws, c stays g.a and b is kept, so the next call tries again.
            if (result == uninitialized) {
                i3.a_2 initializer = this.b;
                Intrinsics.checkNotNull(initializer);
                result = initializer.a();
                this.c = result;
                // Drops the initializer once the value is stored; later calls never reach it
                // because c no longer holds g.a.
                this.b = null;
            }
        }
        return result;
    }

    // Kotlin's Lazy.getValue, the name some callers use for a().
    public final Object getValue() {
        return a();
    }

    @Override
    public final String toString() {
        // Reads the field directly, so printing never runs the initializer.
        if (this.c != g.a) {
            return String.valueOf(a());
        }
        return "Lazy value not initialized yet.";
    }
}
