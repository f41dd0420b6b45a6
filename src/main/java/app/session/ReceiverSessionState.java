/*
 * Immutable value describing one receiving session, keyed by requestId and stored as a row of the
 * ReceiverSessionState table. The constructor takes its values in that table's column order. The
 * kind-1 insert in StateInsertionAdapter and TransferStateRepository.getSavedSession use the same
 * order. equals, hashCode and toString each walk the 23 fields in constructor order, so a new
 * field has to be added to all three, to the insert and to the read.
 */
package app.session;

import org.json.JSONArray;
import org.json.JSONObject;

import format.StringFormat;
import app.solsalix.StringHelpers;
import util.Checks;

public final class ReceiverSessionState {
    public final JSONArray ndeItems;
    public final int fileIndex;
    public final boolean requestCustomControl;
    public final String itemType;
    public final int serviceVersion;
    public final int totalCount;
    public final long totalSize;
    public final boolean isAlbumShare;
    public final JSONArray receivedItems;
    public final String senderFriendlyName;
    public final JSONObject encryptionKey;
    public final String senderMetadata;
    public final boolean isPrivateShare;
    /**
     * Bound first by the kind-1 insert and matched by the WHERE clause in getSavedSession.
     */
    public final long requestId;
    public final String sessionId;
    public final String rootFolder;
    public final long appSessionId;
    public final long processingSuccessfulCount;
    public final long processingFailedCount;
    public final String downloadFolder;
    public final int receivedCount;
    /**
     * The five JSON fields may be null; the constructor does not check them.
     */
    public final JSONObject rootFolderMap;
    public final JSONArray savedItems;

    /**
     * Rejects null for sessionId, rootFolder, downloadFolder, itemType, senderMetadata and
     * senderFriendlyName through Checks before any field is assigned. JSON and primitive
     * parameters are taken as given. The kind-1 insert binds those six strings with bindString and
     * no NULL branch.
     */
    public ReceiverSessionState(long requestId,
            String sessionId,
            String rootFolder,
            String downloadFolder,
            String itemType,
            int fileIndex,
            long appSessionId,
            int totalCount,
            long totalSize,
            long processingSuccessfulCount,
            long processingFailedCount,
            int receivedCount,
            boolean isAlbumShare,
            boolean isPrivateShare,
            String senderMetadata,
            String senderFriendlyName,
            boolean requestCustomControl,
            int serviceVersion,
            JSONObject encryptionKey,
            JSONObject rootFolderMap,
            JSONArray receivedItems,
            JSONArray savedItems,
            JSONArray ndeItems) {
        Checks.checkParameterNotNull(sessionId, "sessionId");
        Checks.checkParameterNotNull(rootFolder, "rootFolder");
        Checks.checkParameterNotNull(downloadFolder, "downloadFolder");
        Checks.checkParameterNotNull(itemType, "itemType");
        Checks.checkParameterNotNull(senderMetadata, "senderMetadata");
        Checks.checkParameterNotNull(senderFriendlyName, "senderFriendlyName");
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.rootFolder = rootFolder;
        this.downloadFolder = downloadFolder;
        this.itemType = itemType;
        this.fileIndex = fileIndex;
        this.appSessionId = appSessionId;
        this.totalCount = totalCount;
        this.totalSize = totalSize;
        this.processingSuccessfulCount = processingSuccessfulCount;
        this.processingFailedCount = processingFailedCount;
        this.receivedCount = receivedCount;
        this.isAlbumShare = isAlbumShare;
        this.isPrivateShare = isPrivateShare;
        this.senderMetadata = senderMetadata;
        this.senderFriendlyName = senderFriendlyName;
        this.requestCustomControl = requestCustomControl;
        this.serviceVersion = serviceVersion;
        this.encryptionKey = encryptionKey;
        this.rootFolderMap = rootFolderMap;
        this.receivedItems = receivedItems;
        this.savedItems = savedItems;
        this.ndeItems = ndeItems;
    }

    /**
     * Returns true on identity and false for any other type. It then compares fields in
     * constructor order and returns false at the first difference, using != for primitives and
     * Checks.areEqual for references.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReceiverSessionState)) {
            return false;
        }
        ReceiverSessionState typed = (ReceiverSessionState) other;
        long requestIdOther = typed.requestId;
        // Checked first because requestId is the row key and a cheap primitive comparison.
        if (this.requestId != requestIdOther) {
            return false;
        }
        if (!Checks.areEqual(this.sessionId, typed.sessionId)) {
            return false;
        }
        if (!Checks.areEqual(this.rootFolder, typed.rootFolder)) {
            return false;
        }
        if (!Checks.areEqual(this.downloadFolder, typed.downloadFolder)) {
            return false;
        }
        if (!Checks.areEqual(this.itemType, typed.itemType)) {
            return false;
        }
        if (this.fileIndex != typed.fileIndex) {
            return false;
        }
        if (this.appSessionId != typed.appSessionId) {
            return false;
        }
        if (this.totalCount != typed.totalCount) {
            return false;
        }
        if (this.totalSize != typed.totalSize) {
            return false;
        }
        if (this.processingSuccessfulCount != typed.processingSuccessfulCount) {
            return false;
        }
        if (this.processingFailedCount != typed.processingFailedCount) {
            return false;
        }
        if (this.receivedCount != typed.receivedCount) {
            return false;
        }
        if (this.isAlbumShare != typed.isAlbumShare) {
            return false;
        }
        if (this.isPrivateShare != typed.isPrivateShare) {
            return false;
        }
        if (!Checks.areEqual(this.senderMetadata, typed.senderMetadata)) {
            return false;
        }
        if (!Checks.areEqual(this.senderFriendlyName, typed.senderFriendlyName)) {
            return false;
        }
        if (this.requestCustomControl != typed.requestCustomControl) {
            return false;
        }
        if (this.serviceVersion != typed.serviceVersion) {
            return false;
        }
        if (!Checks.areEqual(this.encryptionKey, typed.encryptionKey)) {
            return false;
        }
        if (!Checks.areEqual(this.rootFolderMap, typed.rootFolderMap)) {
            return false;
        }
        if (!Checks.areEqual(this.receivedItems, typed.receivedItems)) {
            return false;
        }
        if (!Checks.areEqual(this.savedItems, typed.savedItems)) {
            return false;
        }
        if (!Checks.areEqual(this.ndeItems, typed.ndeItems)) {
            return false;
        }
        return true;
    }

    /**
     * Folds each field that equals compares into one int with multiplier 31, in the same order, so
     * equal states get equal hashes. Strings go through StringFormat.hashString; ints, longs and
     * booleans go through the StringHelpers combiners, each given the running result and 31.
     */
    @Override
    public final int hashCode() {
        // Long.hashCode xors the high and low 32 bits, so requestId 5 gives 5, and the next step
        // makes it 155 before sessionId is mixed in.
        int result = Long.hashCode(this.requestId);
        result = result * 31;
        result = StringFormat.hashString(this.sessionId, result, 31);

        result = StringFormat.hashString(this.rootFolder, result, 31);
        result = StringFormat.hashString(this.downloadFolder, result, 31);
        result = StringFormat.hashString(this.itemType, result, 31);
        result = StringHelpers.hashCombine(fileIndex, result, 31);
        result = StringHelpers.hashCombineLong(this.appSessionId, result, 31);
        result = StringHelpers.hashCombine(this.totalCount, result, 31);
        result = StringHelpers.hashCombineLong(this.totalSize, result, 31);
        result = StringHelpers.hashCombineLong(this.processingSuccessfulCount, result, 31);
        result = StringHelpers.hashCombineLong(this.processingFailedCount, result, 31);
        result = StringHelpers.hashCombine(this.receivedCount, result, 31);
        // Booleans go through their own combiner, with the running result and multiplier passed
        // first.
        result = StringHelpers.hashCombineBoolean(result, 31, this.isAlbumShare);
        result = StringHelpers.hashCombineBoolean(result, 31, this.isPrivateShare);
        result = StringFormat.hashString(this.senderMetadata, result, 31);
        result = StringFormat.hashString(this.senderFriendlyName, result, 31);
        result = StringHelpers.hashCombineBoolean(result, 31, this.requestCustomControl);
        result = StringHelpers.hashCombine(this.serviceVersion, result, 31);
        // The JSON fields are null-tolerant here, a null field contributing 0.
        JSONObject object = this.encryptionKey;
        if (object != null) {
            result = result + object.hashCode();
        }
        // Each JSON term is added and then multiplied by 31, except the last. Example: with r the
        // result after serviceVersion and all five JSON fields null, the steps give r*31, r*31^2,
        // r*31^3, r*31^4 and then r*31^4 + 0, which is r*923521. int overflow wraps silently.
        result = result * 31;
        result = (result + (this.rootFolderMap == null ? 0 : this.rootFolderMap.hashCode())) * 31;
        result = (result + (this.receivedItems == null ? 0 : this.receivedItems.hashCode())) * 31;
        result = (result + (this.savedItems == null ? 0 : this.savedItems.hashCode())) * 31;
        result = result + (this.ndeItems == null ? 0 : this.ndeItems.hashCode());
        return result;
    }

    /**
     * Prints each field in constructor order. Null references, including absent JSON fields,
     * appear as the text null through string concatenation, and JSON fields print through their
     * own toString.
     */
    @Override
    public final String toString() {
        return "ReceiverSessionState(requestId="
                + this.requestId + ", sessionId="
                + this.sessionId + ", rootFolder="
                + this.rootFolder + ", downloadFolder="
                + this.downloadFolder + ", itemType="
                + this.itemType + ", fileIndex="
                + this.fileIndex + ", appSessionId="
                + this.appSessionId + ", totalCount="
                + this.totalCount + ", totalSize="
                + this.totalSize + ", processingSuccessfulCount="
                + this.processingSuccessfulCount + ", processingFailedCount="
                + this.processingFailedCount + ", receivedCount="
                + this.receivedCount + ", isAlbumShare="
                + this.isAlbumShare + ", isPrivateShare="
                + this.isPrivateShare + ", senderMetadata="
                + this.senderMetadata + ", senderFriendlyName="
                + this.senderFriendlyName + ", requestCustomControl="
                + this.requestCustomControl + ", serviceVersion="
                + this.serviceVersion + ", encryptionKey="
                + this.encryptionKey + ", rootFolderMap="
                + this.rootFolderMap + ", receivedItems="
                + this.receivedItems + ", savedItems="
                + this.savedItems + ", ndeItems="
                + this.ndeItems + ")";
    }
}
