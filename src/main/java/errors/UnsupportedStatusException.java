package errors;

/**
 * A status value that the code receiving it does not support (thrown for transcoding states that
 * a receiver never reports).
 */
public final class UnsupportedStatusException extends IllegalStateException {
    public UnsupportedStatusException() {
        super("unsupported status");
    }
}
