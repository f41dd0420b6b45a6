// Stand-in for Kotlin's ClassReference as made by the ReflectionFactory (named
// app.reflect2.ReflectiveClassReference in the app's build); hands on to
// kotlin.jvm.internal.ClassReference for equality and text.
package app.reflect2;

public final class ReflectiveClassReference implements ClassHolder {
    public final kotlin.jvm.internal.ClassReference reference;

    public ReflectiveClassReference(Class jClass) {
        this.reference = new kotlin.jvm.internal.ClassReference(jClass);
    }

    @Override
    public final Class getJavaClass() {
        return reference.getJClass();
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ReflectiveClassReference
                && reference.equals(((ReflectiveClassReference) other).reference);
    }

    @Override
    public final int hashCode() {
        return reference.hashCode();
    }

    @Override
    public final String toString() {
        return reference.toString();
    }
}
