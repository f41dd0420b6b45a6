// Stand-in for Kotlin's FunctionReferenceImpl (renamed j3.f_2 in the app's build); it is the real
// kotlin.jvm.internal.FunctionReferenceImpl.
package j3;

public class f_2 extends kotlin.jvm.internal.FunctionReferenceImpl {
    public f_2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
