/*
 * Immutable Parcelable snapshot of one file being sent: session id, file name and Uri, byte
 * progress (sentSize out of fileSize), an int TransferStatusType code, the file's index, counts of
 * successfully and unsuccessfully processed files, metadata and optional TransferStatusDetails.
 * Unlike the receiving classes, it carries no request or device id. writeToParcel and the Parcel
 * constructor share one eleven-field order, and equals and hashCode cover all eleven fields.
 * toString renders a compact progress line that leaves out the name, Uri, metadata and details.
 */
package com.samsung.android.dalvovex.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * TransferStatus is a class that holds transfer status of Sending File.
 */
public final class TransferStatus implements Parcelable {
    /**
     * Session ID related to file being sent
     */
    public final String sessionId;
    /**
     * Name of sending file
     */
    public final String fileName;
    /**
     * URI of sending file
     */
    public final Uri fileUri;
    /**
     * Total size of the file being sent
     */
    public final long fileSize;
    /**
     * Amount of data sent in bytes of the file
     */
    public final long sentSize;
    /**
     * Status of file transferring
     * ENUM: {TransferStatusType}
     */
    public final int transferStatusType;
    /**
     * Index of file being sent
     */
    public final int fileNumber;
    /**
     * Successful processing file count between two devices
     */
    public final int processingSuccessfulFileCount;
    /**
     * Failed processing file count between two devices
     */
    public final int processingFailedFileCount;
    /**
     * Additional information about the file being sent
     */
    public final String metadata;
    /**
     * TransferStatusDetails object
     */
    public final TransferStatusDetails transferStatusDetails;

    /**
     * Holds only transferStatusType; its toString prints the other ten fields as fixed defaults
     * (nulls and zeros).
     */
    public static class TransferStatusBuilder {
        public int transferStatusType;

        @Override
        public String toString() {
            return "TransferStatus.TransferStatusBuilder("
                    + "sessionId=null"
                    + ", fileName=null"
                    + ", fileUri=null"
                    + ", fileSize=0"
                    + ", sentSize=0"
                    + ", transferStatusType=" + this.transferStatusType
                    + ", fileNumber=0"
                    + ", processingSuccessfulFileCount=0"
                    + ", processingFailedFileCount=0"
                    + ", metadata=null"
                    + ", transferStatusDetails=null"
                    + ")";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the stream layout, and the Parcel constructor must read in this
        // exact sequence: three references, two longs, four ints, a string and the details object.
        dest.writeString(sessionId);
        dest.writeString(fileName);
        // fileUri is written third with the caller's flags; a null Uri is written as a marker and
        // reads back as null.
        dest.writeParcelable(fileUri, flags);
        dest.writeLong(fileSize);
        dest.writeLong(sentSize);
        dest.writeInt(transferStatusType);
        dest.writeInt(fileNumber);
        dest.writeInt(processingSuccessfulFileCount);
        dest.writeInt(processingFailedFileCount);
        dest.writeString(metadata);
        dest.writeParcelable(transferStatusDetails, flags);
    }

    public static final Creator<TransferStatus> CREATOR = new Creator<TransferStatus>() {
        @Override
        public TransferStatus createFromParcel(Parcel in) {
            return new TransferStatus(in);
        }

        @Override
        public TransferStatus[] newArray(int size) {
            return new TransferStatus[size];
        }
    };

    public TransferStatus(Parcel in) {
        // Mirrors writeToParcel one field at a time; changing one side without the other shifts
        // every later read.
        this.sessionId = in.readString();
        this.fileName = in.readString();
        // A null class loader lets the Parcel's default loader resolve the stored class; Uri is a
        // platform class.
        this.fileUri = in.readParcelable(null);
        this.fileSize = in.readLong();
        this.sentSize = in.readLong();
        this.transferStatusType = in.readInt();
        this.fileNumber = in.readInt();
        this.processingSuccessfulFileCount = in.readInt();
        this.processingFailedFileCount = in.readInt();
        this.metadata = in.readString();
        // This class's loader is needed so that application implementations of
        // TransferStatusDetails, such as SuspendStatusDetails, can be found by class name to reach
        // their CREATOR.
        this.transferStatusDetails = in.readParcelable(TransferStatus.class.getClassLoader());
    }

    /**
     * Field-wise constructor that takes fileUri directly, unlike ReceivingStatus, whose
     * constructor fixes it to null. Several adjacent parameters share a type (two longs, four
     * ints), so call sites must pass them in this exact order.
     */
    public TransferStatus(String sessionId, String fileName, Uri fileUri, long fileSize, long sentSize, int transferStatusType, int fileNumber, int processingSuccessfulFileCount, int processingFailedFileCount, String metadata, TransferStatusDetails transferStatusDetails) {
        this.sessionId = sessionId;
        this.fileName = fileName;
        this.fileUri = fileUri;
        this.fileSize = fileSize;
        this.sentSize = sentSize;
        this.transferStatusType = transferStatusType;
        this.fileNumber = fileNumber;
        this.processingSuccessfulFileCount = processingSuccessfulFileCount;
        this.processingFailedFileCount = processingFailedFileCount;
        this.metadata = metadata;
        this.transferStatusDetails = transferStatusDetails;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TransferStatus)) return false;
        final TransferStatus other = (TransferStatus) o;
        // Checks the six primitive fields first, then the five reference fields null-safely;
        // details compare through their own equals, which for SuspendStatusDetails is identity.
        if (this.fileSize != other.fileSize) return false;
        if (this.sentSize != other.sentSize) return false;
        if (this.transferStatusType != other.transferStatusType) return false;
        if (this.fileNumber != other.fileNumber) return false;
        if (this.processingSuccessfulFileCount != other.processingSuccessfulFileCount)
            return false;
        if (this.processingFailedFileCount != other.processingFailedFileCount) return false;
        final Object this$sessionId = this.sessionId;
        final Object other$sessionId = other.sessionId;
        if (this$sessionId == null ? other$sessionId != null : !this$sessionId.equals(other$sessionId))
            return false;
        final Object this$fileName = this.fileName;
        final Object other$fileName = other.fileName;
        if (this$fileName == null ? other$fileName != null : !this$fileName.equals(other$fileName))
            return false;
        final Object this$fileUri = this.fileUri;
        final Object other$fileUri = other.fileUri;
        if (this$fileUri == null ? other$fileUri != null : !this$fileUri.equals(other$fileUri))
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
        // Same scheme as the other status classes: multiply by 59 and add each field's hash, using
        // 43 for a null reference.
        final int PRIME = 59;
        int result = 1;
        final long $fileSize = this.fileSize;
        // E.g. fileSize 4294967297 (2^32+1) folds to (1 ^ (2^32+1)) = 2^32, which casts to int 0,
        // the same as fileSize 0.
        result = result * PRIME + (int) ($fileSize >>> 32 ^ $fileSize);
        final long $sentSize = this.sentSize;
        result = result * PRIME + (int) ($sentSize >>> 32 ^ $sentSize);
        result = result * PRIME + this.transferStatusType;
        result = result * PRIME + this.fileNumber;
        result = result * PRIME + this.processingSuccessfulFileCount;
        result = result * PRIME + this.processingFailedFileCount;
        final Object $sessionId = this.sessionId;
        result = result * PRIME + ($sessionId == null ? 43 : $sessionId.hashCode());
        final Object $fileName = this.fileName;
        result = result * PRIME + ($fileName == null ? 43 : $fileName.hashCode());
        final Object $fileUri = this.fileUri;
        result = result * PRIME + ($fileUri == null ? 43 : $fileUri.hashCode());
        final Object $metadata = this.metadata;
        result = result * PRIME + ($metadata == null ? 43 : $metadata.hashCode());
        final Object $transferStatusDetails = this.transferStatusDetails;
        result = result * PRIME + ($transferStatusDetails == null ? 43 : $transferStatusDetails.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // E.g. fileNumber 3, sessionId "s1", 100 of 200 bytes, status code 3, counts 1 and 0 give
        // "TransferStatus{ [ 3 ] : s1 : [ 100 / 200 ] : TRANSPORTING : 1 : 0}"; an unknown code
        // prints an empty name.
        return "TransferStatus" +
                "{ " +
                "[ " + fileNumber + " ] : " +
                sessionId +
                " : " +
                "[ " + sentSize + " / " + fileSize + " ]" +
                " : " +
                TransferStatusType.nameFromCode(transferStatusType) +
                " : " +
                processingSuccessfulFileCount +
                " : " +
                processingFailedFileCount +
                "}";
    }
}
