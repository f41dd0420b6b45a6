/*
 * Value record describing one outbound transfer: identifiers, target and local device details,
 * file progress counters, share flags and JSON payloads. Every field is final and set once by the
 * constructor. equals, hashCode and toString each cover all fields in the same order, so records
 * that are equal field by field hash alike. The JSON fields are held by reference, so their
 * contents can still change after construction, and the results of hashCode and toString change
 * with them. Only some reference fields are required; the rest may be null and are handled as such
 * in every method.
 */
package app.fendarex.state;

import app.solsalix.StringHelpers;

import format.StringFormat;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OutboundTransferState {
    public final boolean isAlbumShare;
    public final boolean isFendarexTransfer;
    public final boolean isFolderShare;
    public final boolean isPreviewCompleted;
    /**
     * Required non-null, as are stateMachine, udn, targetDeviceName, transferType, uri,
     * localDeviceName and secFsaCap.
     */
    public final String shareId;
    public final String stateMachine;
    public final String targetPeerId;
    public final String transferType;
    public final String udn;
    public final String targetDeviceName;
    public final String targetDeviceId;
    public final JSONObject secFsaCap;
    public final JSONArray uris;
    /**
     * uris and generatedUris are both optional and are compared and hashed as whole arrays.
     */
    public final JSONArray generatedUris;
    public final long requestId;
    public final int id;
    public final int serviceStartId;
    public final int serviceVersion;
    public final int sendingStatus;
    public final int fileNumber;
    public final int processingSuccessfulFileCount;
    public final int processingFailedFileCount;
    public final long sentSize;
    public final long uriGenStartTime;
    public final long totalSize;
    public final long fileSize;
    public final int totalFiles;
    /**
     * Optional here, unlike the required sessionId of the sender session state classes.
     */
    public final String sessionId;
    public final String uri;
    public final String fileName;
    public final JSONObject extras;
    public final String parentFolder;
    public final String localPeerId;
    public final String localDeviceName;

    /**
     * Only the eight checked parameters reject null; every other reference may be null.
     */
    public OutboundTransferState(long requestId, int id, int serviceStartId, int serviceVersion, String shareId, String stateMachine, String targetPeerId, String udn, String targetDeviceName, String transferType, boolean isPreviewCompleted, int totalFiles, long totalSize, long uriGenStartTime, String fileName, long fileSize, long sentSize, int sendingStatus, String uri, int fileNumber, int processingSuccessfulFileCount, int processingFailedFileCount, JSONObject extras, String parentFolder, String localPeerId, String localDeviceName, String sessionId, String targetDeviceId, boolean isAlbumShare, boolean isFolderShare, boolean isFendarexTransfer, JSONObject secFsaCap, JSONArray uris, JSONArray generatedUris) {
        // Each check runs before any field is assigned and throws on null with the parameter name,
        // so a missing required argument fails construction outright.
        Intrinsics.checkNotNullParameter(shareId, "shareId");
        Intrinsics.checkNotNullParameter(stateMachine, "stateMachine");
        Intrinsics.checkNotNullParameter(udn, "udn");
        Intrinsics.checkNotNullParameter(targetDeviceName, "targetDeviceName");
        Intrinsics.checkNotNullParameter(transferType, "transferType");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(localDeviceName, "localDeviceName");
        Intrinsics.checkNotNullParameter(secFsaCap, "secFsaCap");
        // References are stored as given, not copied; a caller that later mutates a passed
        // JSONObject or JSONArray changes this record's hash and text.
        this.requestId = requestId;
        this.id = id;
        this.serviceStartId = serviceStartId;
        this.serviceVersion = serviceVersion;
        this.shareId = shareId;
        this.stateMachine = stateMachine;
        this.targetPeerId = targetPeerId;
        this.udn = udn;
        this.targetDeviceName = targetDeviceName;
        this.transferType = transferType;
        this.isPreviewCompleted = isPreviewCompleted;
        this.totalFiles = totalFiles;
        this.totalSize = totalSize;
        this.uriGenStartTime = uriGenStartTime;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.sentSize = sentSize;
        this.sendingStatus = sendingStatus;
        this.uri = uri;
        this.fileNumber = fileNumber;
        this.processingSuccessfulFileCount = processingSuccessfulFileCount;
        this.processingFailedFileCount = processingFailedFileCount;
        this.extras = extras;
        this.parentFolder = parentFolder;
        this.localPeerId = localPeerId;
        this.localDeviceName = localDeviceName;
        this.sessionId = sessionId;
        this.targetDeviceId = targetDeviceId;
        this.isAlbumShare = isAlbumShare;
        this.isFolderShare = isFolderShare;
        this.isFendarexTransfer = isFendarexTransfer;
        this.secFsaCap = secFsaCap;
        this.uris = uris;
        this.generatedUris = generatedUris;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, and the class is final, so no subclass instance can make
        // equality asymmetric.
        if (!(other instanceof OutboundTransferState)) {
            return false;
        }
        OutboundTransferState outboundTransferState = (OutboundTransferState) other;
        // Compares every field in constructor order: primitives by value, references through
        // areEqual, which treats two nulls as equal and otherwise calls equals. org.json
        // JSONObject and JSONArray do not override equals, so their fields match only when both
        // records hold the same instance.
        if (this.requestId != outboundTransferState.requestId || this.id != outboundTransferState.id || this.serviceStartId != outboundTransferState.serviceStartId || this.serviceVersion != outboundTransferState.serviceVersion || !Intrinsics.areEqual(this.shareId, outboundTransferState.shareId) || !Intrinsics.areEqual(this.stateMachine, outboundTransferState.stateMachine) || !Intrinsics.areEqual(this.targetPeerId, outboundTransferState.targetPeerId) || !Intrinsics.areEqual(this.udn, outboundTransferState.udn) || !Intrinsics.areEqual(this.targetDeviceName, outboundTransferState.targetDeviceName) || !Intrinsics.areEqual(this.transferType, outboundTransferState.transferType) || this.isPreviewCompleted != outboundTransferState.isPreviewCompleted || this.totalFiles != outboundTransferState.totalFiles || this.totalSize != outboundTransferState.totalSize || this.uriGenStartTime != outboundTransferState.uriGenStartTime || !Intrinsics.areEqual(this.fileName, outboundTransferState.fileName) || this.fileSize != outboundTransferState.fileSize || this.sentSize != outboundTransferState.sentSize || this.sendingStatus != outboundTransferState.sendingStatus || !Intrinsics.areEqual(this.uri, outboundTransferState.uri) || this.fileNumber != outboundTransferState.fileNumber || this.processingSuccessfulFileCount != outboundTransferState.processingSuccessfulFileCount || this.processingFailedFileCount != outboundTransferState.processingFailedFileCount || !Intrinsics.areEqual(this.extras, outboundTransferState.extras) || !Intrinsics.areEqual(this.parentFolder, outboundTransferState.parentFolder) || !Intrinsics.areEqual(this.localPeerId, outboundTransferState.localPeerId) || !Intrinsics.areEqual(this.localDeviceName, outboundTransferState.localDeviceName) || !Intrinsics.areEqual(this.sessionId, outboundTransferState.sessionId) || !Intrinsics.areEqual(this.targetDeviceId, outboundTransferState.targetDeviceId) || this.isAlbumShare != outboundTransferState.isAlbumShare || this.isFolderShare != outboundTransferState.isFolderShare || this.isFendarexTransfer != outboundTransferState.isFendarexTransfer || !Intrinsics.areEqual(this.secFsaCap, outboundTransferState.secFsaCap) || !Intrinsics.areEqual(this.uris, outboundTransferState.uris) || !Intrinsics.areEqual(this.generatedUris, outboundTransferState.generatedUris)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with the 64-bit requestId folded into an int and multiplied by 31; for
        // requestId 1, Long.hashCode gives 1 and result starts at 31.
        int result = Long.hashCode(this.requestId) * 31;
        // Each later step folds one field into result with multiplier 31, in the same order that
        // equals checks the fields, so equal records give equal hashes.
        result = StringHelpers.hashCombine(this.id, result, 31);
        result = StringHelpers.hashCombine(this.serviceStartId, result, 31);
        result = StringHelpers.hashCombine(this.serviceVersion, result, 31);
        // hashString is used only for the strings the constructor null-checks; nullable strings
        // such as targetPeerId use the inline null-to-0 form instead. A field moved between the
        // two groups needs its hashing line changed to match.
        result = StringFormat.hashString(this.shareId, result, 31);
        result = StringFormat.hashString(this.stateMachine, result, 31);
        // Inline form: add the field's hash, or 0 for null, then multiply by 31; a result of 31
        // with a null targetPeerId becomes 961.
        result = (result + (this.targetPeerId == null ? 0 : this.targetPeerId.hashCode())) * 31;
        result = StringFormat.hashString(this.udn, result, 31);
        result = StringFormat.hashString(this.targetDeviceName, result, 31);
        // Hashes transferType first, then folds isPreviewCompleted into that value, so one
        // statement covers two fields.
        result = StringHelpers.hashCombineBoolean(StringFormat.hashString(this.transferType, result, 31), 31, this.isPreviewCompleted);
        result = StringHelpers.hashCombine(this.totalFiles, result, 31);
        result = StringHelpers.hashCombineLong(this.totalSize, result, 31);
        result = StringHelpers.hashCombineLong(this.uriGenStartTime, result, 31);
        result = (result + (this.fileName == null ? 0 : this.fileName.hashCode())) * 31;
        result = StringHelpers.hashCombineLong(this.fileSize, result, 31);
        result = StringHelpers.hashCombineLong(this.sentSize, result, 31);
        result = StringHelpers.hashCombine(this.sendingStatus, result, 31);
        result = StringFormat.hashString(this.uri, result, 31);
        result = StringHelpers.hashCombine(this.fileNumber, result, 31);
        result = StringHelpers.hashCombine(this.processingSuccessfulFileCount, result, 31);
        result = StringHelpers.hashCombine(this.processingFailedFileCount, result, 31);
        // extras may be null, as the constructor accepts it, and then contributes 0.
        result = (result + (this.extras == null ? 0 : this.extras.hashCode())) * 31;
        result = (result + (this.parentFolder == null ? 0 : this.parentFolder.hashCode())) * 31;
        result = (result + (this.localPeerId == null ? 0 : this.localPeerId.hashCode())) * 31;
        result = StringFormat.hashString(this.localDeviceName, result, 31);
        result = (result + (this.sessionId == null ? 0 : this.sessionId.hashCode())) * 31;
        result = (result + (this.targetDeviceId == null ? 0 : this.targetDeviceId.hashCode())) * 31;
        // The three share flags are folded in one after another, in the same order that equals
        // compares them.
        result = StringHelpers.hashCombineBoolean(result, 31, this.isAlbumShare);
        result = StringHelpers.hashCombineBoolean(result, 31, this.isFolderShare);
        result = StringHelpers.hashCombineBoolean(result, 31, this.isFendarexTransfer);
        // secFsaCap is checked non-null in the constructor; uris and generatedUris below are not
        // and contribute 0 when null.
        result = (this.secFsaCap.hashCode() + result) * 31;
        result = ((this.uris == null ? 0 : this.uris.hashCode()) + result) * 31;
        // The last field is added without a trailing multiply by 31; a null generatedUris adds 0,
        // leaving the previous step's value as the hash.
        return (this.generatedUris == null ? 0 : this.generatedUris.hashCode()) + result;
    }

    @Override
    public final String toString() {
        // Writes the fields in constructor parameter order; StringBuilder prints null references
        // as null and JSON fields as their full JSON text.
        StringBuilder sb = new StringBuilder("OutboundTransferState(requestId=");
        sb.append(this.requestId);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", serviceStartId=");
        sb.append(this.serviceStartId);
        sb.append(", serviceVersion=");
        sb.append(this.serviceVersion);
        sb.append(", shareId=");
        sb.append(this.shareId);
        sb.append(", stateMachine=");
        sb.append(this.stateMachine);
        sb.append(", targetPeerId=");
        sb.append(this.targetPeerId);
        sb.append(", udn=");
        sb.append(this.udn);
        sb.append(", targetDeviceName=");
        sb.append(this.targetDeviceName);
        sb.append(", transferType=");
        sb.append(this.transferType);
        sb.append(", isPreviewCompleted=");
        sb.append(this.isPreviewCompleted);
        sb.append(", totalFiles=");
        sb.append(this.totalFiles);
        sb.append(", totalSize=");
        sb.append(this.totalSize);
        sb.append(", uriGenStartTime=");
        sb.append(this.uriGenStartTime);
        sb.append(", fileName=");
        sb.append(this.fileName);
        sb.append(", fileSize=");
        sb.append(this.fileSize);
        sb.append(", sentSize=");
        sb.append(this.sentSize);
        sb.append(", sendingStatus=");
        sb.append(this.sendingStatus);
        sb.append(", uri=");
        sb.append(this.uri);
        sb.append(", fileNumber=");
        sb.append(this.fileNumber);
        sb.append(", processingSuccessfulFileCount=");
        sb.append(this.processingSuccessfulFileCount);
        sb.append(", processingFailedFileCount=");
        sb.append(this.processingFailedFileCount);
        sb.append(", extras=");
        sb.append(this.extras);
        sb.append(", parentFolder=");
        sb.append(this.parentFolder);
        sb.append(", localPeerId=");
        sb.append(this.localPeerId);
        sb.append(", localDeviceName=");
        sb.append(this.localDeviceName);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", targetDeviceId=");
        sb.append(this.targetDeviceId);
        sb.append(", isAlbumShare=");
        sb.append(this.isAlbumShare);
        sb.append(", isFolderShare=");
        sb.append(this.isFolderShare);
        sb.append(", isFendarexTransfer=");
        sb.append(this.isFendarexTransfer);
        sb.append(", secFsaCap=");
        sb.append(this.secFsaCap);
        sb.append(", uris=");
        sb.append(this.uris);
        sb.append(", generatedUris=");
        sb.append(this.generatedUris);
        sb.append(")");
        return sb.toString();
    }
}
