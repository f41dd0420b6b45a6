/*
 * Value record for a streaming send: request and session ids, one transfer item, bytes sent, last
 * progress value and a status string. Every field but id is final and set by the constructor. The
 * constructor never sets id, so it stays 0 until a caller assigns it. equals, hashCode and
 * toString use only the six constructor fields.
 */
package app.fendarex.state;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Progress of one streaming send; its row id is mutable and kept out of equals and hashCode.
 */
public final class SenderStreamingSessionState {
    public final String sessionId;
    public final String status;
    public final int lastProgress;
    public final long sent;
    public final long requestId;

    /**
     * Stays 0 after construction; writing it later changes neither equality nor the hash, so the
     * object stays findable in hash-based collections.
     */
    public int id;

    public final JSONObject transferItem;

    /**
     * transferItem is not null-checked; hashCode tolerates a null value.
     */
    public SenderStreamingSessionState(long requestId,
                                       String sessionId,
                                       JSONObject transferItem,
                                       long sent,
                                       int lastProgress,
                                       String status) {

        // sessionId and status must be non-null because hashCode dereferences both directly.
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(status, "status");

        this.requestId = requestId;
        this.sessionId = sessionId;
        this.transferItem = transferItem;
        this.sent = sent;
        this.lastProgress = lastProgress;
        this.status = status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SenderStreamingSessionState)) return false;

        // id is not compared, so states differing only in their row id are equal.
        SenderStreamingSessionState o = (SenderStreamingSessionState) other;
        if (requestId != o.requestId) return false;
        if (!Intrinsics.areEqual(sessionId, o.sessionId)) return false;
        // Two null transfer items match here, and hashCode gives a null item 0, so the two methods
        // agree.
        if (!Intrinsics.areEqual(transferItem, o.transferItem)) return false;
        if (sent != o.sent) return false;
        if (lastProgress != o.lastProgress) return false;

        return Intrinsics.areEqual(status, o.status);
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(requestId);
        result = result * 31 + sessionId.hashCode();
        // transferItem may be null, which the constructor allows.
        result = result * 31 + (transferItem == null ? 0 : transferItem.hashCode());
        result = result * 31 + Long.hashCode(sent);
        result = result * 31 + lastProgress;
        result = result * 31 + status.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // id is left out of the text as well.
        return "SenderStreamingSessionState(" +
                "requestId=" + requestId +
                ", sessionId=" + sessionId +
                ", transferItem=" + transferItem +
                ", sent=" + sent +
                ", lastProgress=" + lastProgress +
                ", status=" + status +
                ")";
    }
}
