/*
 * Wraps a non-null Throwable as a serializable failure marker; two markers are equal when their
 * throwables are equal, and the hash and text come from the throwable.
 */
package W2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class d_2 implements Serializable {
    public final Throwable b;

    public d_2(Throwable exception) {
        // A null exception throws here at once, which lets hashCode call b.hashCode() without a
        // null check.
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.b = exception;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof d_2) {
            Throwable cause = ((d_2) other).b;
            if (Intrinsics.areEqual(this.b, cause)) return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.b.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.b + ")";
    }
}
