// Stand-in for two of RxJava 3's default callbacks, merged by R8 into u0.g in the app's build:
// as a consumer it is Functions.ON_ERROR_MISSING, as an action Functions.EMPTY_ACTION.
package u0;

import app.functional.JsonConsumer;
import app.functional.ThrowingRunnable;

import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class g implements JsonConsumer, ThrowingRunnable {
    /** The error nobody handles goes to RxJava's global error handler. */
    @Override
    public void accept(Object error) {
        RxJavaPlugins.onError(new OnErrorNotImplementedException((Throwable) error));
    }

    @Override
    public void run() {
        // nothing to do on completion
    }
}
