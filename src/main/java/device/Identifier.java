/*
 * Wraps a single string whose equality, hash and text form are used as the Identifier's own, so an
 * Identifier prints as its raw value.
 */
package device;

import kotlin.jvm.internal.Intrinsics;

public final class Identifier {
    public final String value;

    public Identifier(String value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Identifier)) return false;
        Identifier o = (Identifier) other;
        if (!Intrinsics.areEqual(this.value, o.value)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
