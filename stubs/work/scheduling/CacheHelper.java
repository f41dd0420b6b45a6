// Stand-in for WorkManager's Scheduler (renamed work.scheduling.CacheHelper in the app's build): what
// a delayed work tracker hands the work on to once its delay is over.
package work.scheduling;

public interface CacheHelper {
}
