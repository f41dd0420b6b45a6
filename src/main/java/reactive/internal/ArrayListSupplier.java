/*
 * Singleton factory whose get() and apply(obj) each return a new, empty ArrayList; apply ignores
 * its argument.
 */
package reactive.internal;

import app.functional.ObjectFunction;
import app.functional.ObjectSupplier;

import java.util.ArrayList;

public enum ArrayListSupplier implements ObjectSupplier, ObjectFunction {
    INSTANCE;
    
    @Override
    public final Object apply(Object obj) {
        return new ArrayList();
    }

    @Override
    public final Object get() {
        return new ArrayList();
    }
}
