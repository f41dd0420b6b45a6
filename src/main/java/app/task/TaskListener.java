/*
 * Callback that receives a finished TaskResult through onComplete.
 */
package app.task;

import transfer.task.TaskResult;

public interface TaskListener {
    void onComplete(TaskResult info);
}
