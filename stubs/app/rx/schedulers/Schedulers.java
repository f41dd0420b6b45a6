// Stand-in for RxJava 3's Schedulers as the restyled code names it (app.rx.schedulers.Schedulers);
// worker = io.reactivex.rxjava3.schedulers.Schedulers.io().
package app.rx.schedulers;

import io.reactivex.rxjava3.core.Scheduler;

public final class Schedulers {
    public static final Scheduler worker = io.reactivex.rxjava3.schedulers.Schedulers.io();

    private Schedulers() {
    }
}
