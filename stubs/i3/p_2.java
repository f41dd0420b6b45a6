// Stand-in for Kotlin's Function2 (renamed i3.p_2 in the app's build); it is the real
// kotlin.jvm.functions.Function2, so suspend blocks of this type go to kotlinx.coroutines as they are.
package i3;

public interface p_2 extends kotlin.jvm.functions.Function2 {
}
