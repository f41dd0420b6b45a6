/*
 * Serializable wrapper that carries a Throwable as a value. Two wrappers are equal when their
 * errors are equal under Objects.equals, and the hash is the error's own hash.
 */
package reactive.internal;

import java.io.Serializable;
import java.util.Objects;

public final class ErrorNotification implements Serializable {
    public final Throwable error;

    public ErrorNotification(Throwable e) {
        error = e;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ErrorNotification) {
            return Objects.equals(error, ((ErrorNotification) obj).error);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return error.hashCode();
    }

    @Override
    public final String toString() {
        return "NotificationLite.Error[" + error + "]";
    }
}
