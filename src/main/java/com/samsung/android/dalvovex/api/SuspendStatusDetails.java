/*
 * Parcelable TransferStatusDetails that records why a transfer stopped, as a SuspendReason plus a
 * free-text detailedReason. The Parcel constructor reads back in the same order writeToParcel
 * writes, reason first and then the string. equals is not overridden, so comparisons use Object
 * identity.
 */
package com.samsung.android.dalvovex.api;

import android.os.Parcel;

/**
 * Contains details about the suspension of an ongoing file transfer session.
 *
 * @see TransferStatusType#TRANSPORT_SUSPENDED
 */
public class SuspendStatusDetails implements TransferStatusDetails {
    /**
     * Reason for suspension of the file transfer session.
     * @see SuspendReason
     */
    public final SuspendReason reason;
    /**
     * @hide
     *
     * Additional details about the suspension.
     */
    public final String detailedReason;

    public SuspendStatusDetails(SuspendReason suspendReason, String detailedReason) {
        this.reason = suspendReason;
        this.detailedReason = detailedReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The enum goes through Java serialization and comes back via readSerializable and a cast
        // to SuspendReason.
        out.writeSerializable(reason);
        out.writeString(detailedReason);
    }

    public static final Creator<SuspendStatusDetails> CREATOR = new Creator<SuspendStatusDetails>() {
        @Override
        public SuspendStatusDetails createFromParcel(Parcel in) {
            return new SuspendStatusDetails(in);
        }

        @Override
        public SuspendStatusDetails[] newArray(int size) {
            return new SuspendStatusDetails[size];
        }
    };

    public SuspendStatusDetails(Parcel in) {
        // Must stay first so that it mirrors the write order.
        this.reason = (SuspendReason) in.readSerializable();
        this.detailedReason = in.readString();
    }

    @Override
    public String toString() {
        return "SuspendStatusDetails" + "(reason = " + this.reason + ", detailedReason = '" + this.detailedReason + "')";
    }

}
