package timing;

import java.util.Objects;

/**
 * Key of one timed task in PerformanceLogger: the logger (session) it belongs to, the task name
 * ("File Write", "File Scan", ...) and a random id, so that two records of the same task in one
 * session stay apart. Compared by value, like a Kotlin data class.
 */
public final class TaskRecord {
    public final String loggerId;
    public final String name;
    public final String uuid;

    public TaskRecord(String loggerId, String name, String uuid) {
        this.loggerId = loggerId;
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TaskRecord)) {
            return false;
        }
        TaskRecord record = (TaskRecord) other;
        return Objects.equals(this.loggerId, record.loggerId) && Objects.equals(this.name, record.name) && Objects.equals(this.uuid, record.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.loggerId, this.name, this.uuid);
    }

    @Override
    public String toString() {
        return "TaskRecord(loggerId=" + this.loggerId + ", name=" + this.name + ", uuid=" + this.uuid + ')';
    }
}
