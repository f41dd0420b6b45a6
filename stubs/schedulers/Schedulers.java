// Stand-in for RxJava 3's Schedulers and Functions, merged by R8 in the app's build, as the
// restyled code names them (schedulers.Schedulers); hands on to io.reactivex.rxjava3.
// io = Schedulers.io(), defaultScheduler = Schedulers.computation(), trampoline =
// Functions.EMPTY_RUNNABLE (the runnable of Disposable.empty(), not a scheduler).
package schedulers;

import static io.reactivex.rxjava3.schedulers.Schedulers.computation;
import static io.reactivex.rxjava3.schedulers.Schedulers.io;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.functions.Functions;

public final class Schedulers {
    public static final Scheduler io = io();
    public static final Scheduler defaultScheduler = computation();
    public static final Runnable trampoline = Functions.EMPTY_RUNNABLE;

    private Schedulers() {
    }
}
