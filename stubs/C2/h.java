// Stand-in for RxJava 3's IoScheduler (renamed C2.h in the app's build); hands on to
// io.reactivex.rxjava3.schedulers.Schedulers.io().
package C2;

import io.reactivex.rxjava3.schedulers.Schedulers;

public final class h extends o2.k_2 {
    public h() {
        super(Schedulers.io());
    }
}
