// Stand-in for Kotlin's synchronized Lazy (renamed W2.LazyValue in the app's build); hands on to the
// real kotlin.LazyKt.lazy, so the value is computed once, on the first get().
package W2;

import app.function.ValueSupplier;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class LazyValue {
    public final Lazy lazy;

    public LazyValue(Function0 initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    public LazyValue(ValueSupplier supplier) {
        this((Function0<Object>) supplier::get);
    }

    public final Object get() {
        return lazy.getValue();
    }
}
