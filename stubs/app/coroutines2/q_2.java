// Stand-in for WorkManager's Clock (renamed app.coroutines2.q_2 in the app's build); it is the real
// androidx.work.Clock.
package app.coroutines2;

public interface q_2 extends androidx.work.Clock {
}
