// Stand-in for Kotlin's Function1 (named functions.Function1 in the app's build); it is the real
// kotlin.jvm.functions.Function1, so implementers override invoke.
package functions;

public interface Function1 extends kotlin.jvm.functions.Function1 {
}
