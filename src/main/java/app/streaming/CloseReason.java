/*
 * Reasons a streaming session can be closed, each carrying its own name as a string value.
 */
package app.streaming;

public enum CloseReason {
    CLOSE_NORMAL("CLOSE_NORMAL"),
    CLOSE_FILE_SEEK_EXCEPTION("CLOSE_FILE_SEEK_EXCEPTION"),
    CLOSE_EXCEPTION("CLOSE_EXCEPTION");

    public final String value;

    private CloseReason(String value) {
        this.value = value;
    }
}
