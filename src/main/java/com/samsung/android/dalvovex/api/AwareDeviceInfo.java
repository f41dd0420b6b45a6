/*
 * Describes a device reached by IP address, with a display name and a contact id, and moves it
 * between processes as a Parcelable.
 */
package com.samsung.android.dalvovex.api;

import android.os.Parcel;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;

import masking.DataMasker;

// Two devices are equal when their target address is equal.
@AllArgsConstructor
@Builder
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public final class AwareDeviceInfo implements DeviceInfo {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel parcel) {
            // Reads name, address and contact id in the order writeToParcel writes them; changing
            // either side alone shifts every field.
            return AwareDeviceInfo.builder()
                    .name(parcel.readString())
                    .targetIpAddress(parcel.readString())
                    .contactId(parcel.readLong())
                    .build();
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            // The creator is typed for DeviceInfo but builds AwareDeviceInfo arrays, which can be
            // held through a DeviceInfo[] reference.
            return new AwareDeviceInfo[size];
        }
    };

    public final String name;
    @EqualsAndHashCode.Include
    public final String targetIpAddress;
    public final long contactId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Only the address is masked in this text; name and contact id appear as stored.
        return "AwareDeviceInfo{name : " + name + ", targetIpAddress : " + DataMasker.maskIpAddress(targetIpAddress)
                + ", contactId : " + contactId + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(targetIpAddress);
        dest.writeLong(contactId);
    }
}
