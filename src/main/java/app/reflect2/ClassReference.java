/*
 * Wraps a Java Class as a ClassHolder whose equality and hash depend only on that class.
 */
package app.reflect2;

public final class ClassReference implements ClassHolder
{

    public final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public final Class getJavaClass() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Equal only to another ClassReference whose class passes Intrinsics.areEqual. hashCode
        // uses the same class, so equals and hashCode stay consistent.
        if (obj instanceof ClassReference)
        {
            Class jClass = ((ClassReference) obj).jClass;
            if (Intrinsics.areEqual(this.jClass, jClass))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass + " (Kotlin reflection is not available)";
    }
}
