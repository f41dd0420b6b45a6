// Stand-in for Kotlin's Result.exceptionOrNull (named outcome.ResultHelper in the app's build),
// working on the boxed result value.
package outcome;

public final class ResultHelper {
    private ResultHelper() {
    }

    /** The exception of a failed result (a ResultFailure), else null. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof ResultFailure ? ((ResultFailure) result).exception : null;
    }
}
