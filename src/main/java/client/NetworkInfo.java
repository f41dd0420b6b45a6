package client;

import app.util.MaskUtils;

import com.samsung.android.dalvovex.api.ConnectionType;

/**
 * Where and how a send request reaches its receiver, built by SenderService.createNetworkInfo
 * from the request's DeviceInfo: the connection type, the receiver's name (deviceId), its IP
 * (Aware and WLAN) or MAC address (Wi-Fi Direct), the local address and interface to use, the
 * key that encrypts a WLAN or internet transfer, and for the internet the relay session and peers.
 */
public final class NetworkInfo {
    public final ConnectionType connectionType;
    public final String deviceId;
    public final String peerIp;
    public final String localIp;
    public final String interfaceName;
    public final String peerMacAddress;
    public final String encryptionKey;
    public final String sessionId;
    public final String localPeerId;
    public final String remoteDeviceId;
    public final boolean useRelay;

    public NetworkInfo(ConnectionType connectionType, String deviceId, String peerIp, String localIp,
            String interfaceName, String peerMacAddress, String encryptionKey, String sessionId,
            String localPeerId, String remoteDeviceId, boolean useRelay) {
        this.connectionType = connectionType;
        this.deviceId = deviceId;
        this.peerIp = peerIp;
        this.localIp = localIp;
        this.interfaceName = interfaceName;
        this.peerMacAddress = peerMacAddress;
        this.encryptionKey = encryptionKey;
        this.sessionId = sessionId;
        this.localPeerId = localPeerId;
        this.remoteDeviceId = remoteDeviceId;
        this.useRelay = useRelay;
    }

    /**
     * Whether a transfer can be started with this information: Wi-Fi Direct needs the receiver's
     * MAC address (the receiver is found by discovery), Aware and WLAN its IP and the local
     * address and interface, WLAN also a valid key, and the internet the relay session, both
     * peers and a valid key. A key that failed validation is null here.
     */
    public final boolean isValid() {
        if (this.connectionType == null || this.deviceId == null) {
            return false;
        }
        switch (this.connectionType) {
            case P2P:
                return notEmpty(this.peerMacAddress);
            case AWARE:
                return notEmpty(this.peerIp) && notEmpty(this.localIp) && notEmpty(this.interfaceName);
            case WLAN:
                return notEmpty(this.peerIp) && notEmpty(this.localIp) && notEmpty(this.interfaceName)
                        && this.encryptionKey != null;
            case INTERNET:
                return notEmpty(this.sessionId) && notEmpty(this.localPeerId) && notEmpty(this.remoteDeviceId)
                        && this.encryptionKey != null;
            default:
                return false;
        }
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    @Override
    public final String toString() {
        return "NetworkInfo(connectionType=" + this.connectionType + ", deviceId=" + this.deviceId
                + ", peerIp=" + this.peerIp + ", localIp=" + this.localIp + ", interfaceName=" + this.interfaceName
                + ", peerMacAddress=" + MaskUtils.maskLeadingChars(this.peerMacAddress)
                + ", encryptionKey=" + (this.encryptionKey == null ? null : "****")
                + ", sessionId=" + this.sessionId + ", localPeerId=" + this.localPeerId
                + ", remoteDeviceId=" + this.remoteDeviceId + ", useRelay=" + this.useRelay + ")";
    }
}
