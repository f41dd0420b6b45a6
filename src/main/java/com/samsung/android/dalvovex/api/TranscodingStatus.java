/*
 * Immutable Parcelable snapshot of transcoding progress for a request: session and request ids, an
 * int status code, current file index, percent done, total size, file count and a timestamp. The
 * status int holds a TranscodingStatusType code, which toString maps back to a name. writeToParcel
 * and the Parcel constructor share one eight-field order, and equals and hashCode cover all eight
 * fields.
 */
package com.samsung.android.dalvovex.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * transcodingStatus is a class that holds transcoding status of Receiving File.
 */
public final class TranscodingStatus implements Parcelable {
    /**
     * Session ID related to file being sent
     */
    public final String sessionId;
    /**
     * Request ID related to file being sent
     */
    public final long requestId;
    /**
     * Status of file receiving
     * ENUM: {TranscodingStatusType}
     */
    public final int status;
    /**
     * Index of file being transcoded
     */
    public final int fileNumber;
    /**
     * Percentage of the transcoding process
     */
    public final int percent;
    /**
     * Total size of all files
     */
    public final long totalSize;
    /**
     * Total number of files
     */
    public final int transcodingFileCount;
    /**
     * Time stamp of this status
     */
    public final long timeStamp;

    /**
     * Each constant carries an explicit int code, 0 to 6 in declaration order. The status field
     * stores this code rather than the enum, and toString matches on code, not on ordinal.
     */
    public enum TranscodingStatusType {
        SKIPPED(0),
        STARTED(1),
        TRANSCODING(2),
        COMPLETED(3),
        FAILED(4),
        MEMORY_FULL_ERROR(5),
        VPN_ERROR(6);

        public final int code;

        TranscodingStatusType(int code) {
            this.code = code;
        }
    }

    /**
     * Holds only four of the eight fields; its toString prints the other four as fixed defaults: a
     * null session id and zeros.
     */
    public static class TranscodingStatusBuilder {
        public long requestId;
        public int status;
        public int fileNumber;
        public int percent;

        @Override
        public String toString() {
            return "TranscodingStatus.TranscodingStatusBuilder("
                    + "sessionId=null"
                    + ", requestId=" + this.requestId
                    + ", status=" + this.status
                    + ", fileNumber=" + this.fileNumber
                    + ", percent=" + this.percent
                    + ", totalSize=0"
                    + ", transcodingFileCount=0"
                    + ", timeStamp=0"
                    + ")";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight fields in a fixed order that the Parcel constructor reads back one for one.
        // requestId is a primitive long here, so unlike the boxed Long ids elsewhere it cannot be
        // null and never throws on unboxing.
        dest.writeString(sessionId);
        dest.writeLong(requestId);
        dest.writeInt(status);
        dest.writeInt(fileNumber);
        dest.writeInt(percent);
        dest.writeLong(totalSize);
        dest.writeInt(transcodingFileCount);
        dest.writeLong(timeStamp);
    }

    public static final Creator<TranscodingStatus> CREATOR = new Creator<TranscodingStatus>() {
        @Override
        public TranscodingStatus createFromParcel(Parcel in) {
            return new TranscodingStatus(in);
        }

        @Override
        public TranscodingStatus[] newArray(int size) {
            return new TranscodingStatus[size];
        }
    };

    public TranscodingStatus(Parcel in) {
        this.sessionId = in.readString();
        this.requestId = in.readLong();
        this.status = in.readInt();
        this.fileNumber = in.readInt();
        this.percent = in.readInt();
        this.totalSize = in.readLong();
        this.transcodingFileCount = in.readInt();
        this.timeStamp = in.readLong();
    }

    public TranscodingStatus(String sessionId, long requestId, int status, int fileNumber, int percent, long totalSize, int transcodingFileCount, long timeStamp) {
        this.sessionId = sessionId;
        this.requestId = requestId;
        this.status = status;
        this.fileNumber = fileNumber;
        this.percent = percent;
        this.totalSize = totalSize;
        this.transcodingFileCount = transcodingFileCount;
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TranscodingStatus)) return false;
        final TranscodingStatus other = (TranscodingStatus) o;
        // Compares the seven primitive fields first, then sessionId null-safely.
        if (this.requestId != other.requestId) return false;
        if (this.status != other.status) return false;
        if (this.fileNumber != other.fileNumber) return false;
        if (this.percent != other.percent) return false;
        if (this.totalSize != other.totalSize) return false;
        if (this.transcodingFileCount != other.transcodingFileCount) return false;
        if (this.timeStamp != other.timeStamp) return false;
        final Object this$sessionId = this.sessionId;
        final Object other$sessionId = other.sessionId;
        return this$sessionId == null ? other$sessionId == null : this$sessionId.equals(other$sessionId);
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $requestId = this.requestId;
        // Folds each long into an int by XOR of its high and low 32-bit halves; e.g. requestId 7
        // gives 0 ^ 7 = 7, and the same fold is applied to totalSize and timeStamp below.
        result = result * PRIME + (int) ($requestId >>> 32 ^ $requestId);
        result = result * PRIME + this.status;
        result = result * PRIME + this.fileNumber;
        result = result * PRIME + this.percent;
        final long $totalSize = this.totalSize;
        result = result * PRIME + (int) ($totalSize >>> 32 ^ $totalSize);
        result = result * PRIME + this.transcodingFileCount;
        final long $timeStamp = this.timeStamp;
        result = result * PRIME + (int) ($timeStamp >>> 32 ^ $timeStamp);
        final Object $sessionId = this.sessionId;
        result = result * PRIME + ($sessionId == null ? 43 : $sessionId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Fallback shown when no TranscodingStatusType has a code equal to status, e.g. status 9.
        String transcodingStatusType = "UNKNOWN";
        // E.g. fileNumber 2, transcodingFileCount 5, requestId 7 and percent 40 build
        // "TranscodingStatus{[ 2/5 ] RequestId : 7 : [ 40%] : ", and the status name is appended
        // next.
        builder.append("TranscodingStatus").append("{").append("[ ").append(fileNumber).append("/").append(transcodingFileCount).append(" ] ").append("RequestId : ").append(requestId).append(" : ").append("[ ").append(percent).append("%] : ");

        // Linear search over the seven constants that stops at the first code match; status 2
        // yields "TRANSCODING".
        for(TranscodingStatusType type: TranscodingStatusType.values()) {
            if(type.code == status) {
                transcodingStatusType = type.name();
                break;
            }
        }

        builder.append(transcodingStatusType);

        // totalSize, timeStamp and sessionId are printed as they are; a null sessionId appears as
        // "null".
        builder.append(", ").append("totalSize").append(" : ").append(totalSize);
        builder.append(", ").append("timeStamp").append(" : ").append(timeStamp);
        builder.append(", ").append("sessionId").append(" : ").append(sessionId);
        builder.append("}");

        return builder.toString();
    }
}
