// Stand-in for RxJava 3's Schedulers (renamed I2.e_2 in the app's build): c_2 = io(),
// b = computation(), both handing on to io.reactivex.rxjava3.schedulers.Schedulers.
package I2;

public final class e_2 {
    public static final C2.h c_2 = new C2.h();
    public static final C2.d_2 b = new C2.d_2();

    private e_2() {
    }
}
