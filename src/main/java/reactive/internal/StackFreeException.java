/*
 * Throwable that skips stack capture, so creating one is cheap and its stack trace is empty.
 */
package reactive.internal;

public final class StackFreeException extends Throwable {
    @Override
    public final Throwable fillInStackTrace() {
        return this; // no stack capture
    }

    public StackFreeException(String message) {
        super(message);
    }
}
