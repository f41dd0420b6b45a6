/*
 * Runnable whose run completes the wrapped CompletableObserver, stored through a cast to
 * AtomicReference. Its dispose passes this reference itself to DisposableHelper.dispose.
 */
package app.rx.operators;

import disposables.Disposable;

import helpers.DisposableHelper;

import reactive.CompletableObserver;

import java.util.concurrent.atomic.AtomicReference;

public final class RunnableDisposable extends AtomicReference implements Disposable, Runnable {

    public final AtomicReference downstream;

    public RunnableDisposable(CompletableObserver observer) {
        super();
        downstream = (AtomicReference) observer;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final void run() {
        ((CompletableObserver) downstream).onComplete();
    }

}
