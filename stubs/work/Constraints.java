// Stand-in for WorkManager's WorkerParameters.RuntimeExtras (renamed work.Constraints in the app's
// build): extra information a work start may carry.
package work;

public final class Constraints {
}
