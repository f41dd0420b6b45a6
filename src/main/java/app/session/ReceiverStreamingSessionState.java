/*
 * Holds one receiver-side streaming transfer as a value: the request and session ids, the item's
 * JSON, the bytes written so far, the last progress value, a status string and an optional cached
 * path for a suspended transfer. These final fields together define equals, hashCode and toString.
 * id is the only mutable field and takes no part in them, so changing id never changes the
 * equality or hash placement of an instance already held in a set or used as a map key.
 */
package app.session;

import org.json.JSONObject;

import app.format.StringFormat;
import app.solsalix.StringHelpers;
import kotlin.jvm.internal.Intrinsics;

/**
 * PURPOSE:
 * Session state for receiver-side streaming transfers.
 */
public final class ReceiverStreamingSessionState {

    public final long requestId;

    public final String sessionId;

    public final JSONObject item;

    public final long written;

    public final int lastProgress;

    public final String status;
    /**
     * Starts at 0, since the constructor never sets it.
     */
    public int id;

    public final String suspendedCachePath;

    public ReceiverStreamingSessionState(long requestId, String sessionId, JSONObject item, long written, int lastProgress, String status, String suspendedCachePath) {
        // sessionId and status are rejected when null, while item and suspendedCachePath may be
        // null, and equals and hashCode handle those nulls.
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(status, "status");
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.item = item;
        this.written = written;
        this.lastProgress = lastProgress;
        this.status = status;
        this.suspendedCachePath = suspendedCachePath;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReceiverStreamingSessionState)) {
            return false;
        }
        ReceiverStreamingSessionState other = (ReceiverStreamingSessionState) obj;
        if (this.requestId != other.requestId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sessionId, other.sessionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.item, other.item)) {
            return false;
        }
        if (this.written != other.written) {
            return false;
        }
        if (this.lastProgress != other.lastProgress) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, other.status)) {
            return false;
        }
        return Intrinsics.areEqual(this.suspendedCachePath, other.suspendedCachePath);
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(this.requestId) * 31;
        int sessionHash = StringFormat.hashCombineString(this.sessionId, result, 31);
        // A null item contributes 0, and the running value is multiplied by 31 before the next
        // field is folded in, so the order of fields changes the result.
        int itemHash = ((this.item == null ? 0 : this.item.hashCode()) + sessionHash) * 31;
        int writtenHash = StringHelpers.hashCombineLong(this.written, itemHash, 31);
        int progressHash = StringHelpers.hashCombine(this.lastProgress, writtenHash, 31);
        int statusHash = StringFormat.hashCombineString(this.status, progressHash, 31);
        // The last field is added without a further multiply, and a null path adds 0.
        return statusHash + (this.suspendedCachePath == null ? 0 : this.suspendedCachePath.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ReceiverStreamingSessionState(requestId=");
        sb.append(this.requestId).append(", sessionId=").append(this.sessionId).append(", item=").append(this.item).append(", written=").append(this.written).append(", lastProgress=").append(this.lastProgress).append(", status=").append(this.status).append(", suspendedCachePath=");
        return StringFormat.appendValue(sb, this.suspendedCachePath, ")");
    }
}
