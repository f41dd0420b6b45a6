/*
 * Builds one TaskResult with its own lock and Dispatcher, and lets callers complete it with a
 * result or an exception. Each completion changes the state while holding state.lock and calls
 * dispatch only after that lock is released.
 */
package app.task;

import transfer.task.TaskResult;

import common.Preconditions;

 public final class TaskCompletionSource {
    public final TaskResult state;

    public TaskCompletionSource() {
        TaskResult created = new TaskResult();
        created.lock = new Object();
        created.dispatcher = new Dispatcher();
        state = created;
    }

    public final void setResult() {
        TaskResult state = this.state;
        synchronized (state.lock) {
            state.clearListener();
            state.completed = true;
            state.result = null;
        }
        ((Dispatcher) state.dispatcher).dispatch(state);
    }

    public final void setException(Exception exception) {
        TaskResult state = this.state;
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (state.lock) {
            // Once the state is completed, a later setException changes nothing and dispatches
            // nothing; setResult has no such check.
            if (state.completed) {
                return;
            }
            state.completed = true;
            state.exception = exception;
        }
        ((Dispatcher) state.dispatcher).dispatch(state);
    }

}
