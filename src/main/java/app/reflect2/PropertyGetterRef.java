/*
 * Property reference that serves as its own reflected value and, as a one-argument function, reads
 * the body field of a ValueHolder.
 */
package app.reflect2;

import app.connection.ValueHolder;
import kotlin.jvm.functions.Function1;

public abstract class PropertyGetterRef extends PropertyRefBase implements Function1 {
    @Override
    public final o3.a_2 computeReflected()
    {
        return this;
    }

    @Override
    public final Object invoke(Object receiver) // ValueHolder
    {
        // A receiver that is not a ValueHolder raises ClassCastException.
        return ((ValueHolder) receiver).body;
    }

    public PropertyGetterRef(Object receiver, Class owner, String name, String signature, int flags)
    {
        super(receiver, owner, name, signature, flags);
    }
}
