/*
 * Coroutine context element registered under ErrorNotifier.KEY whose handleException does nothing,
 * so exceptions routed to it are dropped; _preHandler starts as the element itself.
 */
package app.error;

import app.coroutines.AbstractContextElement;
import app.coroutines.ContextElement;
import app.coroutines.CoroutineContext;
import app.coroutines2.ErrorNotifier;

public final class ExceptionHandlerElement extends AbstractContextElement implements ContextElement {

    private volatile Object _preHandler;

    public ExceptionHandlerElement() {
        super(ErrorNotifier.KEY);
        this._preHandler = this;
    }

    public void handleException(CoroutineContext context, Throwable exception) {

    }
}
