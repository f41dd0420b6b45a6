/*
 * Wraps a ThrowingRunnable as a Completable that runs it synchronously on subscribe and then
 * signals completion or the thrown error. Disposal by the observer is respected both during
 * onSubscribe and while the action runs.
 */
package app.rx.operators;

import disposables.DisposableObserver;

import app.ui.ResultUtils;

import app.functional.ThrowingRunnable;

import upnp.subscription.ControlPointHolder;

import reactive.Completable;
import reactive.CompletableObserver;

import schedulers.Schedulers;

public final class RunnableCompletable extends Completable {

    public final ThrowingRunnable action;

    public RunnableCompletable(ThrowingRunnable action) {
        super();
        this.action = action;
    }

    @Override
    public final void subscribeActual(CompletableObserver observer) {
        DisposableObserver observerImpl = new DisposableObserver(
                Schedulers.trampoline);
        observer.onSubscribe(observerImpl);
        // The observer may dispose inside onSubscribe; in that case the action is never run and
        // nothing is signalled.
        if (observerImpl.isDisposed()) {
            return;
        }
        try {
            action.run();
        } catch (Throwable e) {
            ResultUtils.logUncaught(e);
            // An error raised after disposal cannot go downstream, so it goes to the global error
            // report instead of being lost.
            if (!observerImpl.isDisposed()) {
                observer.onError(e);
            } else {
                ControlPointHolder.reportError(e);
            }
            return;
        }
        if (!observerImpl.isDisposed()) {
            observer.onComplete();
        }
    }

}
