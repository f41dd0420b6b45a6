// Stand-in for RxJava 3's Functions.ON_ERROR_MISSING as the restyled Kotlin code names it
// (app.reactive.handlers.DefaultHandlers.missingErrorHandler); it is the real one.
package app.reactive.handlers;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;

public final class DefaultHandlers {
    public static final Consumer<Throwable> missingErrorHandler = Functions.ON_ERROR_MISSING;

    private DefaultHandlers() {
    }
}
