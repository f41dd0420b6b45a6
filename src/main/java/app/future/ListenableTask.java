/*
 * Future that also lets callers register a runnable together with the executor to run it on.
 */
package app.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableTask extends Future {
    void addListener(Runnable task, Executor executor);
}
