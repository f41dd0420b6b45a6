package fendarex.rcf;

import app.util.SessionInfo;
import kotlin.jvm.internal.Intrinsics;
import strings.StringFormat;

public final class PeerInfo {
    public final String accountServerUrl;
    public final boolean isWifiOnly;
    public final SessionInfo connectionChannel;
    public final String authToken;
    public final String encryptionKey;
    public final long requestId;
    public final String localPeerId;
    public final String serverUrl;
    public final String sessionId;

    public PeerInfo(long requestId, String localPeerId, String serverUrl, String sessionId, String authToken, String accountServerUrl, String encryptionKey, SessionInfo connectionChannel, boolean isWifiOnly) {
        Intrinsics.checkNotNullParameter(localPeerId, "localPeerId");
        Intrinsics.checkNotNullParameter(serverUrl, "serverUrl");
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(authToken, "authToken");
        Intrinsics.checkNotNullParameter(accountServerUrl, "accountServerUrl");
        Intrinsics.checkNotNullParameter(encryptionKey, "encryptionKey");
        Intrinsics.checkNotNullParameter(connectionChannel, "connectionChannel");
        this.requestId = requestId;
        this.localPeerId = localPeerId;
        this.serverUrl = serverUrl;
        this.sessionId = sessionId;
        this.authToken = authToken;
        this.accountServerUrl = accountServerUrl;
        this.encryptionKey = encryptionKey;
        this.connectionChannel = connectionChannel;
        this.isWifiOnly = isWifiOnly;
    }

    @Override
    public final String toString() {
        return "PeerInfo(requestId=" + this.requestId + ", localPeerId=" + this.localPeerId + ", serverUrl=" + this.serverUrl + ", sessionId=" + this.sessionId + ", authToken=" + this.authToken + ", accountServerUrl=" + this.accountServerUrl + ", encryptionKey=" + this.encryptionKey + ", connectionChannel=" + this.connectionChannel + ", isWifiOnly=" + this.isWifiOnly + ")";
    }

    @Override
    public final int hashCode() {
        int c = StringFormat.hashStep(this.encryptionKey, StringFormat.hashStep(this.accountServerUrl, StringFormat.hashStep(this.authToken, StringFormat.hashStep(this.sessionId, StringFormat.hashStep(this.serverUrl, StringFormat.hashStep(this.localPeerId, Long.hashCode(this.requestId) * 31, 31), 31), 31), 31), 31), 31);
        int hashCode = this.connectionChannel.hashCode();
        int i = (c + hashCode) * 31;

        int b = Boolean.hashCode(this.isWifiOnly);
        return i + b;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PeerInfo)) {
            return false;
        }
        PeerInfo peerInfo = (PeerInfo) obj;
        if (this.requestId != peerInfo.requestId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localPeerId, peerInfo.localPeerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.serverUrl, peerInfo.serverUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sessionId, peerInfo.sessionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authToken, peerInfo.authToken)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.accountServerUrl, peerInfo.accountServerUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.encryptionKey, peerInfo.encryptionKey)) {
            return false;
        }
        if (this.connectionChannel != peerInfo.connectionChannel) {
            return false;
        }
        if (this.isWifiOnly != peerInfo.isWifiOnly) {
            return false;
        }
        return true;
    }
}
