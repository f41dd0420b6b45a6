/*
 * Hands a coroutine result to a wrapped continuation with a one-time atomic decision: resumeWith
 * delegates to tryResume, which reads _decision through a field updater. In state 0 it swaps to
 * state 2 and returns without resuming; in state 1 it resumes the intercepted continuation via
 * resumeCancellable with the recovered result; in any other state it throws "Already resumed".
 */
package app.coroutines2;

import app.theme.DarkThemeChecker;
import app.coroutine.internal.ContinuationImpl;
import app.coroutines.CoroutineContext;
import app.scope.ContinuationState;
import app.scope.ScopeContinuation;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class DecisionContinuation extends ScopeContinuation {
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(DecisionContinuation.class, "_decision");

    private volatile int _decision;

    @Override
    public final void resumeWith(Object result) {
        tryResume(result);
    }

    @Override
    public final void tryResume(Object result) {
        AtomicIntegerFieldUpdater updater;
        int decision;
        do {
            updater = decisionUpdater;
            decision = updater.get(this);

            // 0: not decided yet, 1: resume the continuation now, anything else: already resumed
            switch (decision) {
                case 0:
                    break;
                case 1:
                    ContinuationState.resumeCancellable(DarkThemeChecker.intercepted(continuation), Coroutines.recoverResult(result), null);
                    return;
                default:
                    throw new IllegalStateException("Already resumed");
            }
        } while (!updater.compareAndSet(this, 0, 2));
    }

    public DecisionContinuation(CoroutineContext coroutineContext, ContinuationImpl continuationImpl) {
        super(coroutineContext, continuationImpl);
    }
}
