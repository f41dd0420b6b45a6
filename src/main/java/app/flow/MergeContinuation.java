/*
 * Holds the emitter, upstream state, error notifier and closed flag across suspensions of a merge.
 * On resume, it stores the result, sets label's sign bit and re-enters DarkThemeChecker.merge with
 * null and false arguments and this continuation.
 */
package app.flow;

import app.flow.produce.ErrorNotifier;
import app.flow.produce.ProducerState;
import app.theme.DarkThemeChecker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MergeContinuation extends ContinuationImpl {

    public CoroutineScope emitter;

    public ProducerState upstream;

    public ErrorNotifier flowState;

    public int label;

    public Object value;

    public boolean closed;

    public MergeContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= Integer.MIN_VALUE;
        return DarkThemeChecker.merge(null, null, false, this);
    }
}
