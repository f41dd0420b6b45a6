package app.work.constraints;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Cancellation listener of a completer's future: marks the shared flag, so work that has not
 * started yet skips itself. kind tells which work it guards (0 the foreground/resume block, 1 a
 * plain block); both only set the flag.
 */
public final class FutureCancelChecker implements Runnable {
    public final AtomicBoolean cancelled;
    public final int kind;

    public FutureCancelChecker(AtomicBoolean cancelled, int kind) {
        this.cancelled = cancelled;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.cancelled.set(true);
    }
}
