/*
 * Base for a context element that is also its own one-entry context. It carries a key fixed at
 * construction and folds by applying the operation to itself. Lookup, removal by key and merging
 * are handed to ContextHelper.
 */
package app.coroutines;

import app.upnp.control.ContextHelper;

import kotlin.jvm.functions.Function2;

public abstract class AbstractContextElement implements ContextElement {
    public final Key key;

    public AbstractContextElement(Key key) {
        this.key = key;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // The operation runs exactly once, with the initial value and this element as the only
        // item.
        return operation.invoke(initial, this);
    }

    @Override
    public final Key getKey() {
        return this.key;
    }

    @Override
    public ContextElement get(Key key) {
        return ContextHelper.get(this, key);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return ContextHelper.minusKey(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return ContextHelper.plus(this, context);
    }
}
