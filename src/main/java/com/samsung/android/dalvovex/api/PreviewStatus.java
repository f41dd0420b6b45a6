/*
 * Carries the preview status of a transfer request across processes: request id, file URI, total
 * count, status code and MIME type. Lombok supplies the builder, all-fields constructor and
 * equality, and the Parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.samsung.android.dalvovex.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;

import masking.DataMasker;

@AllArgsConstructor
@EqualsAndHashCode
@Builder
public final class PreviewStatus implements Parcelable {
    public static final Creator<PreviewStatus> CREATOR = new Creator<PreviewStatus>() {
        @Override
        public PreviewStatus createFromParcel(Parcel parcel) {
            return new PreviewStatus(parcel);
        }

        @Override
        public PreviewStatus[] newArray(int size) {
            return new PreviewStatus[size];
        }
    };

    /**
     * Boxed but parcelled with writeLong, so it must be non-null before writeToParcel runs.
     */
    public final Long requestId;
    public final Uri fileUri;
    public final int totalCount;
    public final int transferStatusType;
    public final String mimeType;

    public PreviewStatus(Parcel parcel) {
        this.requestId = parcel.readLong();
        this.fileUri = parcel.readParcelable(null);
        this.totalCount = parcel.readInt();
        this.transferStatusType = parcel.readInt();
        this.mimeType = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The status prints as a name through TransferStatusType.nameFromCode and the URI is
        // masked; the text starts with the label ReceivingStatus, so log searches for this class
        // need that label.
        return "ReceivingStatus{RequestId : " + requestId + ", totalCount : " + totalCount + ", mimeType : "
                + mimeType + ", status : " + TransferStatusType.nameFromCode(transferStatusType) + ", fileUri : "
                + DataMasker.maskUri(fileUri) + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(requestId);
        dest.writeParcelable(fileUri, flags);
        dest.writeInt(totalCount);
        dest.writeInt(transferStatusType);
        dest.writeString(mimeType);
    }
}
