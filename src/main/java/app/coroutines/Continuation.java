/*
 * A callback that resumes a suspended computation with a result and exposes its context.
 */
package app.coroutines;

public interface Continuation {
    CoroutineContext getContext();

    void resume(Object result);

}
