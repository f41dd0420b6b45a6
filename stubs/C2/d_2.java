// Stand-in for RxJava 3's ComputationScheduler (renamed C2.d_2 in the app's build); hands on to
// io.reactivex.rxjava3.schedulers.Schedulers.computation().
package C2;

import io.reactivex.rxjava3.schedulers.Schedulers;

public final class d_2 extends o2.k_2 {
    public d_2() {
        super(Schedulers.computation());
    }
}
