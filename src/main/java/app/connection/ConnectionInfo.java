/*
 * Immutable pair of a request id and a tag, compared by value: equals needs the same id and an
 * equal tag, and ConnectionMatcher tests instances on the same two fields.
 */
package app.connection;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionInfo {

    public final long requestId;

    public final String tag;

    public ConnectionInfo(long j, String str) {
        this.requestId = j;
        this.tag = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectionInfo)) {
            return false;
        }
        ConnectionInfo connectionInfo = (ConnectionInfo) obj;
        if (this.requestId != connectionInfo.requestId) {
            return false;
        }
        return Intrinsics.areEqual(this.tag, connectionInfo.tag);
    }

    @Override
    public final int hashCode() {
        // The id hash times 31 plus the tag hash, e.g. id 1 with tag "a" gives 1 * 31 + 97 = 128.
        return this.tag.hashCode() + (Long.hashCode(this.requestId) * 31);
    }

    @Override
    public final String toString() {
        return "ConnectionInfo(requestId=" + this.requestId + ", tag=" + this.tag + ")";
    }
}
