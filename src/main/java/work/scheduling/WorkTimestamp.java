/*
 * Immutable pairing of an int work id with a long timestamp.
 */
package work.scheduling;

public final class WorkTimestamp
{
    public final int workId;
    public final long timestamp;
    
    public WorkTimestamp(final int workId, final long timestamp) {
        this.workId = workId;
        this.timestamp = timestamp;
    }
}
