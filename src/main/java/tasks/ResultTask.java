package tasks;

import app.transfer4.CallbackDispatcher;

import java.util.concurrent.CompletableFuture;

/**
 * Delivers a successful task value: the future the callbacks wait on is completed with it. kind
 * is the lambda group's selector; 0 is the success delivery.
 */
public final class ResultTask implements Runnable {
    public final CallbackDispatcher callbacks;
    public final int kind;
    public final Object value;

    public ResultTask(CallbackDispatcher callbacks, int kind, Object value) {
        this.callbacks = callbacks;
        this.kind = kind;
        this.value = value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        ((CompletableFuture<Object>) this.callbacks.target).complete(this.value);
    }
}
