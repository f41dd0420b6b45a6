package codec;

import app.util.AcceptResult;

import net.jalvovia.HeaderName;

/**
 * The build merged several stateless Kotlin companion objects into this one class; kind says which
 * one an instance stands for, and two instances of the same kind are interchangeable. The
 * companions' lookups are its static methods: accept-result codes and header names.
 */
public final class AcceptResultCodec {
    public final int kind;

    public AcceptResultCodec(int kind) {
        this.kind = kind;
    }

    /** The accept result for a code of the companion app's provider; unknown codes give NONE. */
    public static AcceptResult fromCode(int code) {
        return AcceptResult.fromCode(code);
    }

    /** The accept result for the accept_result extra of the companion app's broadcast. */
    public static AcceptResult fromValue(int value) {
        return AcceptResult.fromCode(value);
    }

    /** The header key for a field name, OTHER when it is not one of the known headers. */
    public static HeaderName parseHeaderName(String name) {
        return HeaderName.fromName(name);
    }

    public static HeaderName fromName(String name) {
        return HeaderName.fromName(name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AcceptResultCodec && ((AcceptResultCodec) other).kind == this.kind;
    }

    @Override
    public int hashCode() {
        return this.kind;
    }

    @Override
    public String toString() {
        return "AcceptResultCodec(" + this.kind + ")";
    }
}
