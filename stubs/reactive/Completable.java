// Stand-in for RxJava 3's Completable as the restyled code names it (reactive.Completable); the
// work runs on the real io.reactivex.rxjava3 schedulers. subscribeOn and runOn are the same.
package reactive;

import app.rx.observers.SubscriptionHolder;

import disposables.Disposable;

import io.reactivex.rxjava3.core.Scheduler;

import observers.SubscribeOnHandler;

public abstract class Completable {
    public abstract void subscribeActual(CompletableObserver observer);

    public final void subscribe(CompletableObserver observer) {
        subscribeActual(observer);
    }

    /** Subscribes with nothing to do at completion; an error goes to RxJava's error handler. */
    public final Disposable subscribe() {
        SubscriptionHolder observer = new SubscriptionHolder(() -> { });
        subscribe(observer);
        return observer;
    }

    public final Completable subscribeOn(Scheduler scheduler) {
        return new SubscribeOn(this, new SchedulerRef(scheduler));
    }

    public final Completable runOn(Scheduler scheduler) {
        return subscribeOn(scheduler);
    }

    // Subscribes to the source on the scheduler's thread.
    private static final class SubscribeOn extends Completable {
        private final Completable source;
        private final SchedulerRef scheduler;

        SubscribeOn(Completable source, SchedulerRef scheduler) {
            this.source = source;
            this.scheduler = scheduler;
        }

        @Override
        public void subscribeActual(CompletableObserver observer) {
            SubscribeOnHandler handler = new SubscribeOnHandler(observer, source);
            observer.onSubscribe(handler);
            handler.setTask(scheduler.schedule(handler));
        }
    }
}
