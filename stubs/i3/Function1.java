// Stand-in for Kotlin's Function1 (named i3.Function1 in the app's build); it is the real
// kotlin.jvm.functions.Function1, so implementers override invoke.
package i3;

public interface Function1 extends kotlin.jvm.functions.Function1 {
}
