// Stand-in for kotlinx.coroutines' JobSupport as the app's build names it (app.coroutines2.JobImpl):
// the two reads the flow error handling makes of a job.
package app.coroutines2;

public interface JobImpl {
    boolean isCancelled();

    /** The exception the job was cancelled with. */
    Throwable cancellationCause();
}
