// Stand-in for Kotlin's Lambda base class (renamed j3.h in the app's build); it is the real
// kotlin.jvm.internal.Lambda.
package j3;

public abstract class h extends kotlin.jvm.internal.Lambda {
    public h(int arity) {
        super(arity);
    }
}
