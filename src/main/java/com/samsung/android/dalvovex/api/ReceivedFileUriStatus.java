/*
 * Holds the identifiers and location of a received file (request, session and device ids, inbound
 * id, file name and content Uri) as an immutable Android Parcelable so it can cross process
 * boundaries. writeToParcel and the Parcel constructor form a pair that writes and reads the same
 * six fields in the same order, and CREATOR routes unparceling through that constructor. equals
 * and hashCode use all six fields with null-safe comparisons. toString prints the ids directly but
 * passes the name and Uri through DataMasker.
 */
package com.samsung.android.dalvovex.api;

import masking.DataMasker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * ReceivedFileUriStatus is a class that holds Received FileUris status.
 */
public final class ReceivedFileUriStatus implements Parcelable {
    /**
     * Request ID related to files being received
     */
    public final Long requestId;
    /**
     * Session ID related to files being received
     */
    public final String sessionId;
    /**
     * Device ID related to files being received
     */
    public final String deviceId;
    /**
     * Inbound ID up to which files have been received.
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
     * Mutable holder with the same six public fields as the outer class; its toString prints every
     * field as it stands, including fileName and fileUri, which the outer toString routes through
     * DataMasker instead.
     */
    public static class ReceivedFileUriStatusBuilder {
        public Long requestId;
        public String sessionId;
        public String deviceId;
        public int inboundId;
        public String fileName;
        public Uri fileUri;

        @Override
        public String toString() {
            return "ReceivedFileUriStatus.ReceivedFileUriStatusBuilder("
                    + "requestId=" + this.requestId
                    + ", sessionId=" + this.sessionId
                    + ", deviceId=" + this.deviceId
                    + ", inboundId=" + this.inboundId
                    + ", fileName=" + this.fileName
                    + ", fileUri=" + this.fileUri
                    + ")";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // requestId is a boxed Long and writeLong takes a primitive, so it is unboxed here: a null
        // requestId throws NullPointerException, which makes a non-null id a precondition for
        // parceling.
        dest.writeLong(requestId);
        dest.writeString(sessionId);
        dest.writeString(deviceId);
        dest.writeInt(inboundId);
        dest.writeString(fileName);
        // The Uri is written together with its class name, and a null fileUri is written as a null
        // marker that reads back as null.
        dest.writeParcelable(fileUri, flags);
    }

    public static final Creator<ReceivedFileUriStatus> CREATOR = new Creator<ReceivedFileUriStatus>() {
        @Override
        public ReceivedFileUriStatus createFromParcel(Parcel in) {
            return new ReceivedFileUriStatus(in);
        }

        @Override
        public ReceivedFileUriStatus[] newArray(int size) {
            return new ReceivedFileUriStatus[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering or adding a field
     * means changing both methods together, otherwise each later value is read from the wrong
     * position.
     */
    public ReceivedFileUriStatus(Parcel in) {
        this.requestId = in.readLong();
        this.sessionId = in.readString();
        this.deviceId = in.readString();
        this.inboundId = in.readInt();
        this.fileName = in.readString();
        // Passes a null class loader, so the Parcel's default loader resolves the stored class;
        // Uri is a platform class.
        this.fileUri = in.readParcelable(null);
    }

    public ReceivedFileUriStatus(Long requestId, String sessionId, String deviceId, int inboundId, String fileName, Uri fileUri) {
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.inboundId = inboundId;
        this.fileName = fileName;
        this.fileUri = fileUri;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ReceivedFileUriStatus)) return false;
        final ReceivedFileUriStatus other = (ReceivedFileUriStatus) o;
        // Compares inboundId first, then each reference field null-safely: two nulls match, and a
        // null against a non-null does not.
        if (this.inboundId != other.inboundId) return false;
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
        return this$fileUri == null ? other$fileUri == null : this$fileUri.equals(other$fileUri);
    }

    @Override
    public int hashCode() {
        // Starts from 1, and for each field multiplies by 59 and adds that field's hash, using 43
        // for a null reference; e.g. inboundId 2 gives 1*59+2 = 61 before requestId is folded in.
        // The fields match those checked by equals, so equal objects hash alike.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.inboundId;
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
        return result;
    }

    @Override
    public String toString() {
        // Ids and inboundId are printed as they are, while fileName and fileUri go through
        // DataMasker.maskString and maskUri.
        return "ReceivedFileUriStatus{" + "RequestId : " + requestId + ", "
                + "sessionId : " + sessionId + ", "
                + "deviceId : " + deviceId + ", "
                + "inboundId : " + inboundId + ", "
                + "fileName : " + DataMasker.maskString(fileName) + ", "
                + "fileUri : " + DataMasker.maskUri(fileUri) + "}";
    }
}
