/*
 * Pairs a request id with a scan index as an immutable value; CompatHelper.getScanState builds it
 * from the requestId and scanIndex columns of the CacheHelperState table. equals, hashCode and
 * toString all use both fields, and toString prints the table name rather than the class name.
 */
package app.session;

public final class RequestScanState {
    public final long requestId;
    public final int scanIndex;

    public RequestScanState(long requestId, int scanIndex) {
        this.requestId = requestId;
        this.scanIndex = scanIndex;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof RequestScanState)) return false;
        RequestScanState state = (RequestScanState) object;
        if (this.requestId != state.requestId) return false;
        return this.scanIndex == state.scanIndex;
    }

    @Override
    public final int hashCode() {
        long requestId = (long) this.requestId;
        int hash = Long.hashCode(requestId) * 31;
        // Example: requestId 2 and scanIndex 5 give 2 * 31 + 5 = 67.
        return Integer.hashCode(scanIndex) + hash;
    }

    @Override
    public final String toString() {
        return "CacheHelperState(requestId=" + this.requestId + ", scanIndex=" + scanIndex + ")";
    }
}
