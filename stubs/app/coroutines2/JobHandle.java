// Stand-in for kotlinx.coroutines' Job as the app's build names it where it reads the job out of a
// context (app.coroutines2.JobHandle); it is the real kotlinx.coroutines.Job.
package app.coroutines2;

public interface JobHandle extends kotlinx.coroutines.Job {
}
