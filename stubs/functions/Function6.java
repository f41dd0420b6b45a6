// Stand-in for Kotlin's Function6 (named functions.Function6 in the app's build); it is the real
// kotlin.jvm.functions.Function6, so implementers override invoke.
package functions;

public interface Function6 extends kotlin.jvm.functions.Function6 {
}
