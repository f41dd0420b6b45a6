// Stand-in for Kotlin's Function4 (named functions.Function4 in the app's build); it is the real
// kotlin.jvm.functions.Function4, so implementers override invoke.
package functions;

public interface Function4 extends kotlin.jvm.functions.Function4 {
}
