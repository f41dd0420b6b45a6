// Stand-in for Kotlin's Function0 (named functions.Function0 in the app's build); it is the real
// kotlin.jvm.functions.Function0, so implementers override invoke.
package functions;

public interface Function0 extends kotlin.jvm.functions.Function0 {
}
