// Stand-in for WorkManager's SystemClock (renamed app.coroutines2.A_2 in the app's build); hands on
// to androidx.work.SystemClock.
package app.coroutines2;

public final class A_2 extends androidx.work.SystemClock implements q_2 {
    /** The clock a Configuration uses by default: the system's wall clock. */
    public static final q_2 a = new A_2();
}
