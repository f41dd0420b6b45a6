/*
 * Immutable value object for one peer connection request. It holds the request, peer and session
 * ids, the server and account URLs, the channel, a Wi-Fi-only flag, and the access token and
 * encryption key. equals and hashCode cover all ten fields, so two infos count as equal, for
 * example as map keys, only when every field matches. toString masks the two secrets through
 * MaskUtils and prints the rest as given.
 */
package app.transfer;

import app.util.MaskUtils;
import app.util.SessionInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * PeerConnectionInfo - 피어 연결 정보를 담는 값 객체
 */
public final class PeerConnectionInfo implements ConnectionInfo {
    public final long requestId;
    public final String localPeerId;
    public final String targetPeerId;
    public final String serverUrl;
    public final String sessionId;
    public final SessionInfo connectionChannel;
    public final boolean wifiOnly;
    /**
     * toString never prints accessToken or encryptionKey raw.
     */
    public final String accessToken;
    public final String accountServerUrl;
    public final String encryptionKey;

    /**
     * Every reference argument is null-checked, so all fields are non-null afterwards; hashCode
     * and toString depend on that.
     */
    public PeerConnectionInfo(long rcfRequestId, String rcfLocalPeerId, String rcfTargetPeerId, String rcfServerUrl, String rcfSessionId, SessionInfo rcfConnectionChannel, boolean wifiOnly, String accessToken, String accountServerUrl, String encryptionKey) {
        Intrinsics.checkNotNullParameter(rcfLocalPeerId, "rcfLocalPeerId");
        Intrinsics.checkNotNullParameter(rcfTargetPeerId, "rcfTargetPeerId");
        Intrinsics.checkNotNullParameter(rcfServerUrl, "rcfServerUrl");
        Intrinsics.checkNotNullParameter(rcfSessionId, "rcfSessionId");
        Intrinsics.checkNotNullParameter(rcfConnectionChannel, "rcfConnectionChannel");
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        Intrinsics.checkNotNullParameter(accountServerUrl, "accountServerUrl");
        Intrinsics.checkNotNullParameter(encryptionKey, "encryptionKey");
        this.requestId = rcfRequestId;
        this.localPeerId = rcfLocalPeerId;
        this.targetPeerId = rcfTargetPeerId;
        this.serverUrl = rcfServerUrl;
        this.sessionId = rcfSessionId;
        this.connectionChannel = rcfConnectionChannel;
        this.wifiOnly = wifiOnly;
        this.accessToken = accessToken;
        this.accountServerUrl = accountServerUrl;
        this.encryptionKey = encryptionKey;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The class is final, so instanceof admits only PeerConnectionInfo itself.
        if (!(other instanceof PeerConnectionInfo)) {
            return false;
        }
        PeerConnectionInfo info = (PeerConnectionInfo) other;
        if (this.requestId != info.requestId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localPeerId, info.localPeerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.targetPeerId, info.targetPeerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.serverUrl, info.serverUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sessionId, info.sessionId)) {
            return false;
        }
        // connectionChannel is compared with ==, so both infos must hold the same SessionInfo
        // instance.
        if (this.connectionChannel != info.connectionChannel) {
            return false;
        }
        if (this.wifiOnly != info.wifiOnly) {
            return false;
        }
        if (!Intrinsics.areEqual(this.accessToken, info.accessToken)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.accountServerUrl, info.accountServerUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.encryptionKey, info.encryptionKey)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier combination over the same fields that equals compares, in
        // the same order; int overflow simply wraps.
        int result = Long.hashCode(this.requestId);
        result = result * 31 + this.localPeerId.hashCode();
        result = result * 31 + this.targetPeerId.hashCode();
        result = result * 31 + this.serverUrl.hashCode();
        result = result * 31 + this.sessionId.hashCode();
        result = result * 31 + this.connectionChannel.hashCode();
        result = result * 31 + Boolean.hashCode(this.wifiOnly);
        result = result * 31 + this.accessToken.hashCode();
        result = result * 31 + this.accountServerUrl.hashCode();
        result = result * 31 + this.encryptionKey.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String connectionChannelText = this.connectionChannel.name();
        // The token and the key use different MaskUtils helpers, and ids and URLs print unmasked.
        String maskToken = MaskUtils.maskSegment(this.accessToken);
        String maskKey = MaskUtils.maskLeadingChars(this.encryptionKey);
        // Labels keep the rcf prefixes of the constructor parameters rather than the field names.
        StringBuilder builder = (new StringBuilder()).append("[[PeerConnectionInfo] requestId = [").append(this.requestId).append("] rcfLocalPeerId = [").append(this.localPeerId).append("] rcfTargetPeerId = [").append(this.targetPeerId).append("] rcfServerUrl = [").append(this.serverUrl).append("] rcfSessionId = [").append(this.sessionId).append("] rcfConnectionChannel = [").append(connectionChannelText).append("] isWifiOnly = [").append(this.wifiOnly).append("] accessToken = [").append(maskToken).append("] accountServerUrl = [").append(this.accountServerUrl).append("] encryptionKey = [").append(maskKey).append("]]");
        return builder.toString();
    }
}
