/*
 * Holds the local and target IP addresses plus a WLAN key for reaching a peer over IP, packed into
 * a Parcel in a fixed order and rebuilt through CREATOR. Because @Value supplies equals and
 * hashCode here, all three fields take part in equality, unlike the MAC-only rule of the Wi-Fi
 * Direct variant.
 */
package com.samsung.android.dalvovex.receiver.helper;

import masking.DataMasker;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.samsung.android.dalvovex.api.DeviceInfo;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class IpDeviceInfo implements DeviceInfo {
    String localIpAddress;

    String targetIpAddress;

    String wlanKey;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order localIpAddress, targetIpAddress, wlanKey must match createFromParcel exactly.
        dest.writeString(localIpAddress);
        dest.writeString(targetIpAddress);
        dest.writeString(wlanKey);
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(@NonNull Parcel in) {
            return IpDeviceInfo
                    .builder()
                    .localIpAddress(in.readString())
                    .targetIpAddress(in.readString())
                    .wlanKey(in.readString())
                    .build();
        }

        @Override
        public IpDeviceInfo[] newArray(int size) {
            return new IpDeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        // Both addresses go through maskIpAddress and the key through maskSensitive, so none of
        // the three fields is printed as is.
        return "IpDeviceInfo{" +
                "localIpAddress : " + DataMasker.maskIpAddress(localIpAddress) +
                ", targetIpAddress : " + DataMasker.maskIpAddress(targetIpAddress) +
                ", wlanKey : " + DataMasker.maskSensitive(wlanKey) +
                "}";
    }
}
