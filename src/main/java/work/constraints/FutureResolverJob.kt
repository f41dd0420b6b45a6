/*
 * Runs a suspending block and routes its outcome into the completer: a result goes to a,
 * cancellation sets d and clears b, a and c once holder.c.cancel(true) succeeds, and any other
 * throwable goes to b.
 */
package work.constraints

import kotlinx.coroutines.CoroutineScope
import r.i_2
import java.util.concurrent.CancellationException

internal class FutureResolverJob<T>(
  val delegate: suspend CoroutineScope.() -> T,
  val completer: i_2
) {

  suspend fun CoroutineScope.resolve() {
    try {
      completer.a(delegate())
    } catch (e: CancellationException) {
      completer.d = true
      val holder = completer.b
      if (holder != null && holder.c.cancel(true)) {
        completer.b = null
        completer.a = null
        completer.c = null
      }
    } catch (e: Throwable) {
      completer.b(e)
    }
  }
}
