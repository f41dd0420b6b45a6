// Stand-in for kotlinx.coroutines' Job (renamed app.coroutines2.P_2 in the app's build); it is the
// real kotlinx.coroutines.Job.
package app.coroutines2;

public interface P_2 extends kotlinx.coroutines.Job {
}
