package ftd.model;

/**
 * A snapshot of one item's download, taken under the session lock: bytes so far out of the item's
 * length, the file being written and the session.
 */
public final class TransferProgressInfo {
    public final long bytesReceived;
    public final long totalLength;
    public final String filePath;
    public final String sessionId;

    public TransferProgressInfo(long bytesReceived, long totalLength, String filePath, String sessionId) {
        this.bytesReceived = bytesReceived;
        this.totalLength = totalLength;
        this.filePath = filePath;
        this.sessionId = sessionId;
    }
}
