// Stand-in for Room's TransactionExecutor (renamed W.y_2 in the app's build); hands on to the real
// androidx.room.TransactionExecutor (a() = scheduleNext).
package W;

import androidx.room.TransactionExecutor;

import java.util.concurrent.Executor;

public final class y_2 {
    public final TransactionExecutor executor;

    public y_2(Executor executor) {
        this.executor = new TransactionExecutor(executor);
    }

    /** Runs the next queued task once the current one is done. */
    public void a() {
        this.executor.scheduleNext();
    }
}
