/*
 * Pairs a NetworkType with a CommunicationType as a ConnectionProperty that can cross processes in
 * a Parcel.
 */
package com.samsung.android.dalvovex.api;

import android.os.Parcel;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class NetworkTypeConnectionProperty implements ConnectionProperty {
    public static final Creator<ConnectionProperty> CREATOR = new Creator<ConnectionProperty>() {
        @Override
        public ConnectionProperty createFromParcel(Parcel parcel) {
            return new NetworkTypeConnectionProperty(parcel);
        }

        @Override
        public ConnectionProperty[] newArray(int size) {
            return new NetworkTypeConnectionProperty[size];
        }
    };

    public final NetworkType networkType;
    public final CommunicationType communicationType;

    public NetworkTypeConnectionProperty(Parcel parcel) {
        // Enums go through writeSerializable, which records them by constant name, so both sides
        // need the same constant names; reads follow the write order.
        networkType = (NetworkType) parcel.readSerializable();
        communicationType = (CommunicationType) parcel.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(networkType);
        dest.writeSerializable(communicationType);
    }
}
