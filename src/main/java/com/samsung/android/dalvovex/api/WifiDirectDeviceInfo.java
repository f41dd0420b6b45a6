/*
 * Carries a Wi-Fi Direct peer's name, MAC address and contact id as an immutable Lombok value that
 * crosses process boundaries as a Parcel. writeToParcel and CREATOR must agree on field order,
 * toString hides the MAC through DataMasker, and equality and hashing use the MAC alone, so two
 * records with the same MAC but different names or contact ids count as one device.
 */
package com.samsung.android.dalvovex.api;

import masking.DataMasker;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class WifiDirectDeviceInfo implements DeviceInfo {
    /**
     * Device Name
     */
    String name;

    /**
     * Device MAC address
     */
    String targetMacAddress;

    long contactId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order name, MAC, contactId must match the read order in createFromParcel;
        // reordering either side shifts every later field.
        dest.writeString(name);
        dest.writeString(targetMacAddress);
        dest.writeLong(contactId);
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(@NonNull Parcel in) {
            return WifiDirectDeviceInfo
                    .builder()
                    .name(in.readString())
                    .targetMacAddress(in.readString())
                    .contactId(in.readLong())
                    .build();

        }

        @Override
        public WifiDirectDeviceInfo[] newArray(int size) {
            return new WifiDirectDeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        return "WifiDirectDeviceInfo{" +
                "name : " + name +
                ", targetMacAddress : " + DataMasker.maskSensitive(targetMacAddress) +
                ", contactId : " + contactId +
                "}";
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WifiDirectDeviceInfo)) {
            return false;
        }
        WifiDirectDeviceInfo other = (WifiDirectDeviceInfo) obj;
        // Null-aware comparison: two null MACs are equal, one null MAC is not; name and contactId
        // are ignored.
        return !(this.targetMacAddress == null ? other.targetMacAddress != null : !this.targetMacAddress.equals(other.targetMacAddress));
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // Hashes only the MAC to stay consistent with equals; a null MAC gives 1 * 59 + 43 = 102.
        result = result * PRIME + (this.targetMacAddress == null ? 43 : this.targetMacAddress.hashCode());
        return result;
    }
}
