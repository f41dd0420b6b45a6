// Stand-in for Google Play services' task completion listener queue (renamed app.task.Dispatcher
// in the app's build): the listeners of a task, each run on its executor once the task completes.
package app.task;

import java.util.ArrayDeque;

import transfer.task.TaskResult;

public final class Dispatcher {
    private final Object lock = new Object();
    private ArrayDeque<ListenerHolder> queue;
    private boolean flushing;

    public void add(ListenerHolder holder) {
        synchronized (this.lock) {
            if (this.queue == null) {
                this.queue = new ArrayDeque<>();
            }
            this.queue.add(holder);
        }
    }

    /** Hands the completed task to every queued listener, each once. */
    public void dispatch(TaskResult task) {
        synchronized (this.lock) {
            if (this.queue == null || this.flushing) {
                return;
            }
            this.flushing = true;
        }
        while (true) {
            ListenerHolder holder;
            synchronized (this.lock) {
                holder = this.queue.poll();
                if (holder == null) {
                    this.flushing = false;
                    return;
                }
            }
            holder.executor.execute(() -> holder.listener.onComplete(task));
        }
    }
}
