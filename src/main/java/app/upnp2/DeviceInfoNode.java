/*
 * Pairs a device descriptor with a readiness flag and gives the pair value semantics: two nodes
 * are equal only when both the descriptor and the flag are equal.
 */
package app.upnp2;

import kotlin.jvm.internal.Intrinsics;
import device.DeviceDescriptor;


public final class DeviceInfoNode {
    public final DeviceDescriptor deviceInfo;
    /**
     * Starts true in the constructor, and callers may clear it later; because it is mutable and
     * part of equals and hashCode, a node's hash changes when it flips.
     */
    public boolean deviceReady;

    public DeviceInfoNode(DeviceDescriptor mCpDeviceDescriptionInfo) {
        Intrinsics.checkNotNullParameter(mCpDeviceDescriptionInfo, "mCpDeviceDescriptionInfo");
        this.deviceReady = true;
        this.deviceInfo = mCpDeviceDescriptionInfo;
    }

    @Override
    public final int hashCode() {
        // Multiplies the descriptor hash by 31 and adds the flag's hash, so it covers the same two
        // fields that equals compares.
        return Boolean.hashCode(this.deviceReady) + (this.deviceInfo.hashCode() * 31);
    }

    @Override
    public final String toString() {
        DeviceDescriptor deviceDescriptor = this.deviceInfo;
        boolean z = this.deviceReady;
        StringBuilder sb = new StringBuilder("DeviceInfoNode(mCpDeviceDescriptionInfo=");
        sb.append(deviceDescriptor);
        sb.append(", mDeviceReady=");
        sb.append(z);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeviceInfoNode)) {
            return false;
        }
        DeviceInfoNode deviceInfoNode = (DeviceInfoNode) other;
        return Intrinsics.areEqual(this.deviceInfo, deviceInfoNode.deviceInfo) && this.deviceReady == deviceInfoNode.deviceReady;
    }
}
