// Stand-in for Kotlin's ContinuationInterceptor (renamed app.coroutines.ContinuationInterceptor in
// the app's build), on the app's own copy of the coroutine context classes; it is stored under
// InterceptorKey.INSTANCE.
package app.coroutines;

public interface ContinuationInterceptor extends ContextElement {
    /** Wraps the continuation so that it resumes the way this interceptor decides. */
    Continuation interceptContinuation(Continuation continuation);
}
