// Stand-in for the predicate of kotlinx.coroutines' retryWhen (renamed app.retry.RetryPredicate in
// the app's build): whether to collect the upstream again after a failure.
package app.retry;

public interface RetryPredicate {
    /** attempt counts the retries already made, 0 for the first failure. */
    boolean invoke(Throwable cause, long attempt);
}
