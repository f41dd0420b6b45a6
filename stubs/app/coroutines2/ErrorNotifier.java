// Stand-in for kotlinx.coroutines' CoroutineExceptionHandler (renamed app.coroutines2.ErrorNotifier
// in the app's build), on the app's own copy of the coroutine context classes.
package app.coroutines2;

import app.coroutines.ContextElement;
import app.coroutines.CoroutineContext;
import app.coroutines.Key;

public interface ErrorNotifier extends ContextElement {
    /** The key an exception handler is stored under in a context. */
    Key KEY = new Key() {
        @Override
        public String toString() {
            return "CoroutineExceptionHandler";
        }
    };

    void handleException(CoroutineContext context, Throwable exception);
}
