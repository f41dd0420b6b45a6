/*
 * Carries the status of one file in a custom files transfer across processes: its request,
 * position, name, URI, total count, status code and MIME type. Lombok supplies the all-fields
 * constructor, builder and field-wise equality, while the Parcel constructor and writeToParcel
 * handle the binary form.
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
@Builder
@EqualsAndHashCode
public final class CustomFilesStatus implements Parcelable {
    public static final Creator<CustomFilesStatus> CREATOR = new Creator<CustomFilesStatus>() {
        @Override
        public CustomFilesStatus createFromParcel(Parcel parcel) {
            return new CustomFilesStatus(parcel);
        }

        @Override
        public CustomFilesStatus[] newArray(int size) {
            return new CustomFilesStatus[size];
        }
    };

    /**
     * Boxed, yet writeLong unboxes it, so it must be non-null before parcelling or a
     * NullPointerException is thrown.
     */
    public final Long requestId;
    public final int index;
    public final String name;
    public final Uri fileUri;
    public final int totalCount;
    /**
     * An integer status code; toString turns it into a name through
     * TransferStatusType.nameFromCode.
     */
    public final int transferStatusType;
    public final String mimeType;

    /**
     * Fields are read in wire order, not declaration order: index and name come last, matching
     * writeToParcel.
     */
    public CustomFilesStatus(Parcel parcel) {
        this.requestId = parcel.readLong();
        this.fileUri = parcel.readParcelable(null);
        this.totalCount = parcel.readInt();
        this.transferStatusType = parcel.readInt();
        this.mimeType = parcel.readString();
        this.index = parcel.readInt();
        this.name = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CustomFilesStatus{RequestId : " + requestId + ", totalCount : " + totalCount + ", mimeType : "
                + mimeType + ", status : " + TransferStatusType.nameFromCode(transferStatusType) + ", fileUri : "
                + DataMasker.maskUri(fileUri) + ", index : " + index + ", name : " + DataMasker.maskString(name)
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(requestId);
        dest.writeParcelable(fileUri, flags);
        dest.writeInt(totalCount);
        dest.writeInt(transferStatusType);
        dest.writeString(mimeType);
        dest.writeInt(index);
        dest.writeString(name);
    }
}
