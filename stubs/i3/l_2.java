// Stand-in for Kotlin's Function1 (renamed i3.l_2 in the app's build, with invoke renamed g);
// extends the real kotlin.jvm.functions.Function1 so it can be handed to the Kotlin library.
package i3;

public interface l_2 extends kotlin.jvm.functions.Function1 {
    /** invoke */
    Object g(Object arg);

    @Override
    default Object invoke(Object arg) {
        return g(arg);
    }
}
