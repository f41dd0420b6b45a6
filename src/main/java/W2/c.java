/*
 * Holds two values as an immutable, serializable pair, with null-safe value equality and a
 * "(first, second)" text form.
 */
package W2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class c implements Serializable {
    public final Object b;
    public final Object c;

    public c(Object first, Object second) {
        this.b = first;
        this.c = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof c)) return false;
        c o = (c) other;
        if (!Intrinsics.areEqual(this.b, o.b)) return false;
        if (!Intrinsics.areEqual(this.c, o.c)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        Object first = this.b;
        // Null parts hash as zero, and the first hash is scaled by 31 before the second is added,
        // so (1, 2) gives 33 while (2, 1) gives 63.
        int hashCode = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.c;
        int i = 0;
        if (second != null) {
            i = second.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "(" + this.b + ", " + this.c + ")";
    }
}
