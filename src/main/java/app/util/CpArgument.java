/*
 * Holds a name and a value, either of which may be null, and compares, hashes and prints by both.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

/**
 * PURPOSE:
 * Name-value pair representing a CP argument.
 */
public final class CpArgument {
    public final String name;
    public final String value;

    public CpArgument(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CpArgument)) {
            return false;
        }
        CpArgument other = (CpArgument) obj;
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        return Intrinsics.areEqual(this.value, other.value);
    }

    @Override
    public final int hashCode() {
        // Null parts hash as 0, and the name's hash is scaled by 31, so swapping name and value
        // usually changes the result.
        return ((this.name == null ? 0 : this.name.hashCode()) * 31) + (this.value == null ? 0 : this.value.hashCode());
    }

    @Override
    public final String toString() {
        // Null parts print as the text null.
        return "CPArgument(name=" + this.name + ", value=" + this.value + ")";
    }
}
