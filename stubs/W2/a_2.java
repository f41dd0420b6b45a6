// Stand-in for Kotlin's Function marker interface (renamed W2.a_2 in the app's build); extends the
// real kotlin.Function.
package W2;

public interface a_2<R> extends kotlin.Function<R> {
}
