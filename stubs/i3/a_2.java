// Stand-in for Kotlin's Function0 (renamed i3.a_2 in the app's build, with invoke renamed a);
// extends the real kotlin.jvm.functions.Function0 so it can be handed to the Kotlin library.
package i3;

public interface a_2 extends kotlin.jvm.functions.Function0 {
    /** invoke */
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
