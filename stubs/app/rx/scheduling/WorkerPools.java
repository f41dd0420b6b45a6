// Stand-in for RxJava 3's Schedulers as the restyled code names it (app.rx.scheduling.WorkerPools);
// IO = io.reactivex.rxjava3.schedulers.Schedulers.io().
package app.rx.scheduling;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class WorkerPools {
    public static final Scheduler IO = Schedulers.io();

    private WorkerPools() {
    }
}
