/*
 * Subscribes the source on a scheduler. The downstream observer gets a SubscribeOnHandler as its
 * Disposable, the handler is scheduled through mapper, and the task's Disposable is passed to
 * DisposableHelper.replace with the handler's observer slot.
 */
package app.rx.operators;

import disposables.Disposable;

import helpers.DisposableHelper;

import observers.SubscribeOnHandler;

import reactive.Completable;
import reactive.CompletableObserver;
import reactive.SchedulerRef;

public final class ComposedCompletable extends Completable {
    public final Completable source;

    public final SchedulerRef mapper;

    public ComposedCompletable(
            Completable source, SchedulerRef mapper) {
        super();
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final void subscribeActual(CompletableObserver observer) {
        SubscribeOnHandler slb = new SubscribeOnHandler(observer, source);
        // onSubscribe runs before mapper.schedule, so the observer already holds its Disposable
        // before the scheduled handler can run.
        observer.onSubscribe(slb);
        Disposable d = mapper.schedule(slb);
        DisposableHelper.replace(slb.observer, d);
    }

}
