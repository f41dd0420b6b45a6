// Stand-in for RxJava 3's Schedulers.io() as the restyled Kotlin code names it
// (app.schedulers.BackgroundSchedulers.io); schedule = scheduleDirect on the real io scheduler.
package app.schedulers;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class BackgroundSchedulers {
    public static final BackgroundSchedulers io = new BackgroundSchedulers(Schedulers.io());

    public final Scheduler scheduler;

    private BackgroundSchedulers(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Disposable schedule(Runnable run) {
        return scheduler.scheduleDirect(run);
    }
}
