/*
 * Value record for one sender session: the session id, item count and position, two metadata
 * objects, the item and sent-item arrays, a resume count and three flags. All fields are final and
 * assigned once. equals and hashCode cover every field in constructor order, and toString prints
 * the fields in that same order. sessionId and both metadata objects must be non-null, while
 * itemList and sentItems may be null.
 */
package app.fendarex.state;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SenderSessionState {
    public final boolean isPrivateShare;
    public final long requestId;
    public final boolean requestCustomControl;
    public final String sessionId;
    public final int totalCount;
    public final boolean nonDestructiveEdit;
    public final int itemIndex;
    public final JSONObject receiverFSAMetadata;
    public final JSONObject senderFSAMetadata;
    public final JSONArray itemList;
    public final JSONArray sentItems;
    public final int resumeCount;

    public SenderSessionState(long requestId,
                              String sessionId,
                              int totalCount,
                              boolean nonDestructiveEdit,
                              boolean requestCustomControl,
                              JSONObject receiverFSAMetadata,
                              JSONObject senderFSAMetadata,
                              int itemIndex,
                              JSONArray itemList,
                              JSONArray sentItems,
                              int resumeCount,
                              boolean isPrivateShare) {

        // The checks run before any assignment, so a null required argument fails construction
        // with its parameter name.
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(receiverFSAMetadata, "receiverFSAMetadata");
        Intrinsics.checkNotNullParameter(senderFSAMetadata, "senderFSAMetadata");

        this.requestId = requestId;
        this.sessionId = sessionId;
        this.totalCount = totalCount;
        this.nonDestructiveEdit = nonDestructiveEdit;
        this.requestCustomControl = requestCustomControl;
        this.receiverFSAMetadata = receiverFSAMetadata;
        this.senderFSAMetadata = senderFSAMetadata;
        this.itemIndex = itemIndex;
        // itemList and sentItems are kept by reference and not checked, so callers may pass null.
        this.itemList = itemList;
        this.sentItems = sentItems;
        this.resumeCount = resumeCount;
        this.isPrivateShare = isPrivateShare;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // The class is final, so the instanceof test can never pair this object with a subclass
        // instance.
        if (!(obj instanceof SenderSessionState)) return false;

        SenderSessionState other = (SenderSessionState) obj;

        // Fields are compared in constructor order and the first difference returns false. JSON
        // fields go through areEqual, which for org.json types falls back to instance identity.
        if (requestId != other.requestId) return false;
        if (!Intrinsics.areEqual(sessionId, other.sessionId)) return false;
        if (totalCount != other.totalCount) return false;
        if (nonDestructiveEdit != other.nonDestructiveEdit) return false;
        if (requestCustomControl != other.requestCustomControl) return false;
        if (!Intrinsics.areEqual(receiverFSAMetadata, other.receiverFSAMetadata)) return false;
        if (!Intrinsics.areEqual(senderFSAMetadata, other.senderFSAMetadata)) return false;
        if (itemIndex != other.itemIndex) return false;
        // areEqual lets two null lists compare equal, and hashCode gives them the same value.
        if (!Intrinsics.areEqual(itemList, other.itemList)) return false;
        if (!Intrinsics.areEqual(sentItems, other.sentItems)) return false;
        if (resumeCount != other.resumeCount) return false;
        if (isPrivateShare != other.isPrivateShare) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from requestId folded to an int; each step then multiplies by 31 and adds the
        // next field. For example, requestId 2 and a sessionId hashing to 5 give 2*31+5 = 67 after
        // the second step.
        int result = Long.hashCode(requestId);

        // sessionId and both metadata objects are dereferenced directly, relying on the
        // constructor's non-null checks.
        result = result * 31 + sessionId.hashCode();
        result = result * 31 + totalCount;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        result = result * 31 + (nonDestructiveEdit ? 1231 : 1237);
        result = result * 31 + (requestCustomControl ? 1231 : 1237);
        result = result * 31 + receiverFSAMetadata.hashCode();
        result = result * 31 + senderFSAMetadata.hashCode();
        result = result * 31 + itemIndex;
        // A null itemList or sentItems contributes 0.
        result = result * 31 + (itemList == null ? 0 : itemList.hashCode());
        result = result * 31 + (sentItems == null ? 0 : sentItems.hashCode());
        result = result * 31 + resumeCount;
        result = result * 31 + (isPrivateShare ? 1231 : 1237);

        return result;
    }

    @Override
    public String toString() {
        // Plain string concatenation, so null arrays print as null and JSON values print as their
        // JSON text.
        return "SenderSessionState(" +
                "requestId=" + requestId +
                ", sessionId=" + sessionId +
                ", totalCount=" + totalCount +
                ", nonDestructiveEdit=" + nonDestructiveEdit +
                ", requestCustomControl=" + requestCustomControl +
                ", receiverFSAMetadata=" + receiverFSAMetadata +
                ", senderFSAMetadata=" + senderFSAMetadata +
                ", itemIndex=" + itemIndex +
                ", itemList=" + itemList +
                ", sentItems=" + sentItems +
                ", resumeCount=" + resumeCount +
                ", isPrivateShare=" + isPrivateShare +
                ")";
    }
}
