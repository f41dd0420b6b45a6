/*
 * Base for references to a named member: it stores the receiver, owning class, name, signature and
 * top-level flag, plus a transient reflected cache that subclasses fill through computeReflected.
 */
package app.reflect2;

import java.io.Serializable;

public abstract class CallableReference implements o3.a_2, Serializable
{
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;

    public CallableReference( Object receiver, Class owner, String name, String signature, boolean isTopLevel)
    {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    /**
     * Transient, so it is null after deserialization and has to be computed again.
     */
    public transient o3.a_2 reflected;

    public abstract o3.a_2 computeReflected();

    public final ClassHolder getOwnerHolder()
    {
        Class jClass = owner;
        // Top-level owners get a plain ClassReference, and all other owners go through
        // ReflectionFactory.createClass.
        if (isTopLevel)
        {
            return new ClassReference(jClass);
        }
        return ReflectionFactory.createClass(jClass);
    }
}
