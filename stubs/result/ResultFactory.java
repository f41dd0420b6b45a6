// Stand-in for Kotlin's ResultKt.createFailure (renamed result.ResultFactory in the app's build):
// the failed value of a kotlin.Result, as the app's stand-in outcome.ResultFailure.
package result;

import outcome.ResultFailure;

public final class ResultFactory {
    private ResultFactory() {
    }

    public static Object failure(Throwable exception) {
        return new ResultFailure(exception);
    }
}
