package app.util2;

import app.functional.ObjectFunction;
import app.functional.ObjectSupplier;

import java.util.concurrent.Callable;

/**
 * ConstantValue returns the same value from every call, regardless of the argument.
 */
public final class ConstantValue implements Callable, ObjectSupplier, ObjectFunction {
    /**
     * Returned unchanged by apply, get and call, even when null.
     */
    public final Object value;

    public ConstantValue(Object value) {
        this.value = value;
    }

    /**
     * The argument is ignored.
     */
    @Override
    public final Object apply(Object arg) {
        return value;
    }

    @Override
    public final Object get() {
        return value;
    }

    @Override
    public final Object call() {
        return value;
    }
}
