// Stand-in for Kotlin's Function2 (named functions.Function2 in the app's build); it is the real
// kotlin.jvm.functions.Function2, so implementers override invoke.
package functions;

public interface Function2 extends kotlin.jvm.functions.Function2 {
}
