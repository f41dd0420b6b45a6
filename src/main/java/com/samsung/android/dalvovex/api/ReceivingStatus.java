/*
 * Immutable Parcelable snapshot of a file being received: identifiers, name and Uri, byte progress
 * (receivedSize out of totalSize), file counts, a status code, destination folder, metadata and
 * optional TransferStatusDetails. The field-wise constructor, which ReceivingStatusBuilder.build
 * uses, has no Uri parameter and always sets fileUri to null, so a non-null fileUri can only
 * arrive through the Parcel constructor. writeToParcel and the Parcel constructor must keep the
 * same fourteen-field order. equals and hashCode cover all fourteen fields, and toString renders a
 * progress line with the status name.
 */
package com.samsung.android.dalvovex.api;

import masking.DataMasker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * ReceivingStatus is a class that holds Transfer status of Receiving File.
 */
public final class ReceivingStatus implements Parcelable {
    /**
     * Request ID related to file being received
     */
    public final Long requestId;
    /**
     * Session ID related to file being received
     */
    public final String sessionId;
    /**
     * Device ID related to file being received
     */
    public final String deviceId;
    /**
     * Inbound ID related to file being received
     */
    public final int inboundId;
    /**
     * Name of Received File
     */
    public final String fileName;
    /**
     * URI of Received File
     */
    public final Uri fileUri;
    /**
     * Total count of files being received
     */
    public final int totalCount;
    /**
     * total successful File count between two devices
     */
    public final int totalSuccessCount;
    /**
     * Amount of data received in bytes of the file
     */
    public final long receivedSize;
    /**
     * Total size of the file being received
     */
    public final long totalSize;
    /**
     * Status of file receiving
     * ENUM: {TransferStatusType}
     */
    public final int transferStatusType;
    /**
     * Folder name on the device of received file
     */
    public final String parentFolder;
    /**
     * Additional information about the file being received
     */
    public final String metadata;
    /**
     * Optional extra detail object. Because its declared type is an interface, it is parceled with
     * its concrete class name. It may be null, and equals, hashCode and the parcel code all accept
     * that.
     */
    public final TransferStatusDetails transferStatusDetails;

    /**
     * Mutable staging object: set the public fields, then call build. It has no fileUri field, and
     * its toString prints fileUri=null as fixed text, matching the null that build always yields.
     */
    public static class ReceivingStatusBuilder {
        public Long requestId;
        public String sessionId;
        public String deviceId;
        public int inboundId;
        public String fileName;
        public int totalCount;
        public int totalSuccessCount;
        public long receivedSize;
        public long totalSize;
        public int transferStatusType;
        public String parentFolder;
        public String metadata;
        public TransferStatusDetails transferStatusDetails;

        public final ReceivingStatus build() {
            // Passes the thirteen fields in the constructor's parameter order. Swapping arguments
            // of the same type, such as the two int counts or the two long sizes, would still
            // compile, so this order has to be checked by eye whenever the constructor changes.
            return new ReceivingStatus(requestId, sessionId, deviceId, inboundId, fileName, totalCount, totalSuccessCount, receivedSize, totalSize, transferStatusType, parentFolder, metadata, transferStatusDetails);
        }

        @Override
        public String toString() {
            return "ReceivingStatus.ReceivingStatusBuilder("
                    + "requestId=" + requestId
                    + ", sessionId=" + sessionId
                    + ", deviceId=" + deviceId
                    + ", inboundId=" + inboundId
                    + ", fileName=" + fileName
                    + ", fileUri=null"
                    + ", totalCount=" + totalCount
                    + ", totalSuccessCount=" + totalSuccessCount
                    + ", receivedSize=" + receivedSize
                    + ", totalSize=" + totalSize
                    + ", transferStatusType=" + transferStatusType
                    + ", parentFolder=" + parentFolder
                    + ", metadata=" + metadata
                    + ", transferStatusDetails=" + transferStatusDetails
                    + ")";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // requestId is unboxed from Long for writeLong, so it must be non-null; otherwise a
        // NullPointerException is thrown before anything else is written.
        dest.writeLong(requestId);
        dest.writeString(sessionId);
        dest.writeString(deviceId);
        dest.writeInt(inboundId);
        dest.writeString(fileName);
        // fileUri sits between fileName and totalCount in the stream and is written with the
        // caller's flags; null is written as a marker that reads back as null.
        dest.writeParcelable(fileUri, flags);
        dest.writeInt(totalCount);
        dest.writeInt(totalSuccessCount);
        dest.writeLong(receivedSize);
        dest.writeLong(totalSize);
        dest.writeInt(transferStatusType);
        dest.writeString(parentFolder);
        dest.writeString(metadata);
        dest.writeParcelable(transferStatusDetails, flags);
    }

    public static final Creator<ReceivingStatus> CREATOR = new Creator<ReceivingStatus>() {
        @Override
        public ReceivingStatus createFromParcel(Parcel in) {
            return new ReceivingStatus(in);
        }

        @Override
        public ReceivingStatus[] newArray(int size) {
            return new ReceivingStatus[size];
        }
    };

    public ReceivingStatus(Parcel in){
        // Each read must mirror writeToParcel position for position: the long, two strings, int,
        // string, Uri, two ints, two longs, int, two strings and finally the details object.
        this.requestId = in.readLong();
        this.sessionId = in.readString();
        this.deviceId = in.readString();
        this.inboundId = in.readInt();
        this.fileName = in.readString();
        this.fileUri = in.readParcelable(null);
        this.totalCount = in.readInt();
        this.totalSuccessCount = in.readInt();
        this.receivedSize = in.readLong();
        this.totalSize = in.readLong();
        this.transferStatusType = in.readInt();
        this.parentFolder = in.readString();
        this.metadata = in.readString();
        // Uses this class's loader rather than null because the stored object is an application
        // implementation of TransferStatusDetails, such as SuspendStatusDetails, and the loader
        // must find that class to locate its CREATOR.
        this.transferStatusDetails = in.readParcelable(ReceivingStatus.class.getClassLoader());
    }

    /**
     * Field-wise constructor. fileUri is not a parameter and is always set to null here.
     */
    public ReceivingStatus(Long requestId, String sessionId, String deviceId, int inboundId, String fileName, int totalCount, int totalSuccessCount, long receivedSize, long totalSize, int transferStatusType, String parentFolder, String metadata, TransferStatusDetails transferStatusDetails) {
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.inboundId = inboundId;
        this.fileName = fileName;
        this.fileUri = null;
        this.totalCount = totalCount;
        this.totalSuccessCount = totalSuccessCount;
        this.receivedSize = receivedSize;
        this.totalSize = totalSize;
        this.transferStatusType = transferStatusType;
        this.parentFolder = parentFolder;
        this.metadata = metadata;
        this.transferStatusDetails = transferStatusDetails;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ReceivingStatus)) return false;
        final ReceivingStatus other = (ReceivingStatus) o;
        // Checks the six primitive fields first, then the eight reference fields null-safely,
        // where two nulls count as equal.
        if (this.inboundId != other.inboundId) return false;
        if (this.totalCount != other.totalCount) return false;
        if (this.totalSuccessCount != other.totalSuccessCount) return false;
        if (this.receivedSize != other.receivedSize) return false;
        if (this.totalSize != other.totalSize) return false;
        if (this.transferStatusType != other.transferStatusType) return false;
        final Object this$requestId = this.requestId;
        final Object other$requestId = other.requestId;
        if (this$requestId == null ? other$requestId != null : !this$requestId.equals(other$requestId))
            return false;
        final Object this$sessionId = this.sessionId;
        final Object other$sessionId = other.sessionId;
        if (this$sessionId == null ? other$sessionId != null : !this$sessionId.equals(other$sessionId))
            return false;
        final Object this$deviceId = this.deviceId;
        final Object other$deviceId = other.deviceId;
        if (this$deviceId == null ? other$deviceId != null : !this$deviceId.equals(other$deviceId))
            return false;
        final Object this$fileName = this.fileName;
        final Object other$fileName = other.fileName;
        if (this$fileName == null ? other$fileName != null : !this$fileName.equals(other$fileName))
            return false;
        final Object this$fileUri = this.fileUri;
        final Object other$fileUri = other.fileUri;
        if (this$fileUri == null ? other$fileUri != null : !this$fileUri.equals(other$fileUri))
            return false;
        final Object this$parentFolder = this.parentFolder;
        final Object other$parentFolder = other.parentFolder;
        if (this$parentFolder == null ? other$parentFolder != null : !this$parentFolder.equals(other$parentFolder))
            return false;
        final Object this$metadata = this.metadata;
        final Object other$metadata = other.metadata;
        if (this$metadata == null ? other$metadata != null : !this$metadata.equals(other$metadata))
            return false;
        final Object this$transferStatusDetails = this.transferStatusDetails;
        final Object other$transferStatusDetails = other.transferStatusDetails;
        return this$transferStatusDetails == null ? other$transferStatusDetails == null : this$transferStatusDetails.equals(other$transferStatusDetails);
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.inboundId;
        result = result * PRIME + this.totalCount;
        result = result * PRIME + this.totalSuccessCount;
        final long $receivedSize = this.receivedSize;
        // Folds the long into an int by XOR of its high and low 32-bit halves (>>> binds tighter
        // than ^); e.g. receivedSize 4294967297 (2^32+1) gives 1 ^ (2^32+1) = 2^32, whose low 32
        // bits are 0.
        result = result * PRIME + (int) ($receivedSize >>> 32 ^ $receivedSize);
        final long $totalSize = this.totalSize;
        result = result * PRIME + (int) ($totalSize >>> 32 ^ $totalSize);
        result = result * PRIME + this.transferStatusType;
        final Object $requestId = this.requestId;
        result = result * PRIME + ($requestId == null ? 43 : $requestId.hashCode());
        final Object $sessionId = this.sessionId;
        result = result * PRIME + ($sessionId == null ? 43 : $sessionId.hashCode());
        final Object $deviceId = this.deviceId;
        result = result * PRIME + ($deviceId == null ? 43 : $deviceId.hashCode());
        final Object $fileName = this.fileName;
        result = result * PRIME + ($fileName == null ? 43 : $fileName.hashCode());
        final Object $fileUri = this.fileUri;
        result = result * PRIME + ($fileUri == null ? 43 : $fileUri.hashCode());
        final Object $parentFolder = this.parentFolder;
        result = result * PRIME + ($parentFolder == null ? 43 : $parentFolder.hashCode());
        final Object $metadata = this.metadata;
        result = result * PRIME + ($metadata == null ? 43 : $metadata.hashCode());
        final Object $transferStatusDetails = this.transferStatusDetails;
        result = result * PRIME + ($transferStatusDetails == null ? 43 : $transferStatusDetails.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Shows receivedSize both on its own and as the numerator of [receivedSize/totalSize];
        // e.g. 512 of 2048 bytes gives "receivedSize : 512, [512/2048]". The status code becomes a
        // name through TransferStatusType.nameFromCode, which yields an empty string for any code
        // outside 1 to 20. fileName, fileUri and parentFolder go through DataMasker, while counts,
        // metadata and details are left out.
        return "ReceivingStatus{" + "RequestId : " + requestId + ", "
                + "sessionId : " + sessionId + ", "
                + "deviceId : " + deviceId + ", "
                + "inboundId : " + inboundId + ", "
                + "receivedSize : " + receivedSize + ", "
                + "[" + receivedSize + "/" + totalSize + "] "
                + "status : " + TransferStatusType.nameFromCode(transferStatusType) + ", "
                + "fileName : " + DataMasker.maskString(fileName) + ", "
                + "fileUri : " + DataMasker.maskUri(fileUri) + ", "
                + "parentFolder : " + DataMasker.maskString(parentFolder) + "}";
    }
}
