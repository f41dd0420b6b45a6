// Stand-in for Kotlin's BaseContinuationImpl (renamed app.coroutine.internal.ContinuationBase in
// the app's build), on the app's own copy of the coroutine classes: a compiled suspend step that
// resumes its completion with what invokeSuspend returns.
package app.coroutine.internal;

import app.coroutines.Continuation;

import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class ContinuationBase implements Continuation, Serializable {
    public final Continuation completion;

    public ContinuationBase(Continuation completion) {
        this.completion = completion;
    }

    /** Runs the step with the result it was resumed with; may return the suspension marker. */
    protected abstract Object invokeSuspend(Object result);

    protected void releaseIntercepted() {
    }

    @Override
    public final void resume(Object result) {
        // Steps are unrolled in a loop rather than by recursion, so long chains keep a flat stack.
        ContinuationBase current = this;
        Object param = result;
        while (true) {
            Continuation completion = current.completion;
            if (completion == null) {
                throw new IllegalStateException("Trying to resume continuation without completion");
            }
            Object outcome;
            try {
                outcome = current.invokeSuspend(param);
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return;
                }
            } catch (Throwable exception) {
                outcome = ResultKt.createFailure(exception);
            }
            current.releaseIntercepted();
            if (completion instanceof ContinuationBase) {
                current = (ContinuationBase) completion;
                param = outcome;
            } else {
                completion.resume(outcome);
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "Continuation at " + getClass().getName();
    }
}
