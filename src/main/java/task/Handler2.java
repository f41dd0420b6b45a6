/*
 * Base for task handlers that carry a fixed priority and retry limit; subclasses supply handle for
 * a TaskContext.
 */
package task;

import execution.TaskContext;

public abstract class Handler2 {
    public final int priority;
    public final int maxRetries;

    public Handler2(int priority, int maxRetries) {
        this.priority = priority;
        this.maxRetries = maxRetries;
    }

    public abstract void handle(TaskContext taskContext);
}
