/*
 * Holds a TaskListener together with an Executor and its own lock object, all fixed at
 * construction.
 */
package app.task;

import java.util.concurrent.Executor;

public final class ListenerHolder {
    public final Object lock = new Object();
    public final Executor executor;
    public final TaskListener listener;

    public ListenerHolder(Executor executor, TaskListener callback) {
        this.executor = executor;
        this.listener = callback;
    }

}
