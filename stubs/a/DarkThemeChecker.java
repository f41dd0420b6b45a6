// Stand-in for WorkManager's Operation.State (named a.DarkThemeChecker in the app's build): the base
// of the operation states (work.constraints.WorkState and FailureResult).
package a;

public abstract class DarkThemeChecker {
    public DarkThemeChecker() {
    }
}
