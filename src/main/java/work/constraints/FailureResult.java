/*
 * Failure result that carries its cause Throwable; toString shows only the cause's message, so the
 * cause must be non-null when it is printed.
 */
package work.constraints;

import a.DarkThemeChecker;

public final class FailureResult extends DarkThemeChecker {
    public final Throwable cause;

    public FailureResult(Throwable cause) {
        super();
        this.cause = cause;
    }

    public final String toString() {
        return "FAILURE (" + this.cause.getMessage() + ")";
    }
}
