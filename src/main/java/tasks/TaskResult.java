package tasks;

/**
 * The outcome of one task: code 0 with its value on success, any other code on failure.
 */
public final class TaskResult {
    public final int code;
    public final Object value;

    public TaskResult(int code, Object value) {
        this.code = code;
        this.value = value;
    }

    @Override
    public final String toString() {
        return "TaskResult(code=" + this.code + ", value=" + this.value + ")";
    }
}
