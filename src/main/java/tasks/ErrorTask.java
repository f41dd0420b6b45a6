package tasks;

import app.transfer4.CallbackDispatcher;

import java.util.concurrent.CompletableFuture;

/**
 * Delivers a failed task: the future the callbacks wait on fails with the task's error code.
 */
public final class ErrorTask implements Runnable {
    public final CallbackDispatcher callbacks;
    public final int code;

    public ErrorTask(CallbackDispatcher callbacks, int code) {
        this.callbacks = callbacks;
        this.code = code;
    }

    @Override
    public final void run() {
        ((CompletableFuture<?>) this.callbacks.target).completeExceptionally(
                new IllegalStateException("task failed with code " + this.code));
    }
}
