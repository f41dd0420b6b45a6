/*
 * Adds lazy reflection caching, equality, hashing and text output to CallableReference for
 * property references.
 */
package app.reflect2;

import util.StringFormat;

public abstract class PropertyRefBase extends CallableReference implements o3.a_2
{
    public final boolean isUnbound;

    public PropertyRefBase(Object receiver, Class owner, String name, String signature, int flags) {
        // Bit 0 of flags becomes isTopLevel, so flags of 1 or 3 give true and flags of 0 or 2 give
        // false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        isUnbound = false;
    }

    public final o3.a_2 getReflected() {
        // The result of computeReflected is stored in reflected, and later calls reuse it for as
        // long as it is non-null.
        return isUnbound
                ? this
                : reflected != null
                    ? reflected
                    : (reflected = computeReflected());
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else if (o instanceof PropertyRefBase) {
            CallableReference callableReference = (PropertyRefBase) o;
            // Two references are equal when their owner holders, names, signatures and receivers
            // all match.
            return !getOwnerHolder().equals((callableReference.getOwnerHolder())) || !name.equals(callableReference.name) || !signature.equals(callableReference.signature) || !Intrinsics.areEqual(receiver, callableReference.receiver) ? false : true;
        }
        else if (o instanceof PropertyRefBase) {
            return o.equals( getReflected());
        }
        else
        {
            return false;
        }
    }

    public final int hashCode() {
        // Built only from the signature, name and owner holder. The receiver is left out, which
        // still agrees with equals.
        return this.signature.hashCode() + (StringFormat.combineHash(name, getOwnerHolder().hashCode() * 31, 31));
    }

    public final String toString()
    {
        o3.a_2 reflected = getReflected();
        // When computeReflected returns this, as PropertyGetterRef does, the fixed property text
        // is used instead.
        if (reflected != this)
        {
            return reflected.toString();
        }
        return "property " + name + " (Kotlin reflection is not available)";
    }
}
