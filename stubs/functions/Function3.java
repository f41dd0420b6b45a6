// Stand-in for Kotlin's Function3 (named functions.Function3 in the app's build); it is the real
// kotlin.jvm.functions.Function3, so implementers override invoke.
package functions;

public interface Function3 extends kotlin.jvm.functions.Function3 {
}
