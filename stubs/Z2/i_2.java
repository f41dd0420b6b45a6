// Stand-in for Kotlin's CoroutineContext (renamed Z2.i_2 in the app's build); it is the real
// kotlin.coroutines.CoroutineContext, with get(key) also as i(key).
package Z2;

import kotlin.coroutines.CoroutineContext;

public interface i_2 extends CoroutineContext {
    /** get(key): the element for key, or null. */
    default Object i(Object key) {
        return get((CoroutineContext.Key) key);
    }
}
