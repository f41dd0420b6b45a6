// Stand-in for Kotlin's Function0 with invoke renamed get (named function.ValueSupplier in the
// app's build). It is also an internal.ValueProvider, as ActionRunnable stores one as the other, and
// a real kotlin.jvm.functions.Function0 whose invoke hands on to get.
package function;

import internal.ValueProvider;

public interface ValueSupplier extends ValueProvider, kotlin.jvm.functions.Function0 {
    @Override
    default Object invoke() {
        return get();
    }
}
