// Stand-in for WorkManager's SerialExecutor (named app.work.flow.OrderedExecutor in the app's
// build): an executor that runs its tasks one after another; it is a java.util.concurrent.Executor.
package app.work.flow;

import java.util.concurrent.Executor;

public interface OrderedExecutor extends Executor {
}
