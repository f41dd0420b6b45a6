// Stand-in for Google Play services' Task implementation (named transfer.task.TaskResult and
// transfer.InboundInfo in the app's build): a result or an exception set once under lock, then
// handed to the listeners that dispatcher (an app.task.Dispatcher) holds.
package transfer.task;

public final class TaskResult {
    public Object lock = new Object();
    /** The listener queue, an app.task.Dispatcher. */
    public Object dispatcher;
    public boolean completed;
    public Object result;
    public Object exception;

    /** Completing twice is an error; call under lock, before the task is marked complete. */
    public void clearListener() {
        if (this.completed) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean isComplete() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    /** Complete, and completed with a result rather than an exception. */
    public boolean isSuccessful() {
        synchronized (this.lock) {
            return this.completed && this.exception == null;
        }
    }
}
