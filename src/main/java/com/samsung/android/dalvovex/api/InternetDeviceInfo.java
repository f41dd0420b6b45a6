/*
 * Describes an internet peer session, with a session id, local and target peer ids and a
 * Wi-Fi-only flag, as a Parcelable with a Lombok builder and field-wise equality.
 */
package com.samsung.android.dalvovex.api;

import android.os.Parcel;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

import masking.DataMasker;

@AllArgsConstructor
@Builder
@EqualsAndHashCode
public final class InternetDeviceInfo implements DeviceInfo {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel parcel) {
            // Reads in the same order writeToParcel writes; Parcel.readBoolean and writeBoolean
            // need Android API level 29 or higher.
            return InternetDeviceInfo.builder()
                    .sessionId(parcel.readString())
                    .localPeerId(parcel.readString())
                    .targetPeerId(parcel.readString())
                    .isWifiOnly(parcel.readBoolean())
                    .build();
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new InternetDeviceInfo[size];
        }
    };

    @NonNull
    public final String sessionId;
    @NonNull
    public final String localPeerId;
    public final String targetPeerId;
    public final boolean isWifiOnly;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // All three ids go through DataMasker; only the flag prints as stored.
        return "InternetDeviceInfo{sessionId : " + DataMasker.maskString(sessionId) + ", localPeerId : "
                + DataMasker.maskString(localPeerId) + ", targetPeerId : " + DataMasker.maskString(targetPeerId)
                + ", isWifiOnly : " + isWifiOnly + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(localPeerId);
        dest.writeString(targetPeerId);
        dest.writeBoolean(isWifiOnly);
    }
}
