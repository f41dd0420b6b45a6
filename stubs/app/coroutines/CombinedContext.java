// Stand-in for Kotlin's CombinedContext (renamed app.coroutines.CombinedContext in the app's build),
// on the app's own copy of the coroutine context classes: one element in front of the rest of the
// context.
package app.coroutines;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CombinedContext implements CoroutineContext, Serializable {
    public final ContextElement element;
    public final CoroutineContext left;

    public CombinedContext(ContextElement element, CoroutineContext left) {
        Intrinsics.checkNotNullParameter(element, "element");
        Intrinsics.checkNotNullParameter(left, "left");
        this.element = element;
        this.left = left;
    }

    @Override
    public final ContextElement get(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        CombinedContext current = this;
        while (true) {
            ContextElement found = current.element.get(key);
            if (found != null) {
                return found;
            }
            CoroutineContext next = current.left;
            if (!(next instanceof CombinedContext)) {
                return next.get(key);
            }
            current = (CombinedContext) next;
        }
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // The rest is folded first, so elements are visited from the oldest to this one.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final CoroutineContext minusKey(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (this.element.get(key) != null) {
            return this.left;
        }
        CoroutineContext newLeft = this.left.minusKey(key);
        if (newLeft == this.left) {
            return this;
        }
        if (newLeft == EmptyContext.INSTANCE) {
            return this.element;
        }
        return new CombinedContext(this.element, newLeft);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (context == EmptyContext.INSTANCE) {
            return this;
        }
        // Each element of the added context replaces one with the same key here.
        return (CoroutineContext) context.fold(this, new ContextFolder(1));
    }

    private int size() {
        int size = 2;
        CombinedContext current = this;
        while (current.left instanceof CombinedContext) {
            current = (CombinedContext) current.left;
            size++;
        }
        return size;
    }

    private boolean containsAll(CombinedContext other) {
        CombinedContext current = other;
        while (true) {
            if (!Intrinsics.areEqual(get(current.element.getKey()), current.element)) {
                return false;
            }
            CoroutineContext next = current.left;
            if (!(next instanceof CombinedContext)) {
                ContextElement last = (ContextElement) next;
                return Intrinsics.areEqual(get(last.getKey()), last);
            }
            current = (CombinedContext) next;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CombinedContext)) {
            return false;
        }
        CombinedContext context = (CombinedContext) other;
        return context.size() == size() && context.containsAll(this);
    }

    @Override
    public final int hashCode() {
        return this.left.hashCode() + this.element.hashCode();
    }

    @Override
    public final String toString() {
        return "[" + ((String) fold("", new ContextFolder(0))) + "]";
    }
}
