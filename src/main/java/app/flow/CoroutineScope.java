package app.flow;

import kotlin.coroutines.Continuation;

/**
 * CoroutineScope is the target that emitted values are sent to.
 */
public interface CoroutineScope {

    /**
     * Delivers one element; continuation resumes the caller if delivery suspends.
     */
    Object emit(Object element, Continuation continuation);
}
