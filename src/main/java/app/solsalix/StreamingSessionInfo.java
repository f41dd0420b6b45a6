/*
 * Value holder for a streaming session's session id, device UUID, source URI, streaming URL and
 * file size, with equals, hashCode and toString built from all five fields.
 */
package app.solsalix;

import android.net.Uri;

import app.text.StringFormat;

public final class StreamingSessionInfo {
    public String deviceUuid;
    public long fileSize;
    public String sessionId;
    public String streamingUrl;
    public Uri sourceUri;

    /**
     * Two instances are equal when all five fields match. areEqual treats two nulls as equal, so
     * two instances with only null fields and fileSize 0 are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamingSessionInfo)) {
            return false;
        }
        StreamingSessionInfo streamingSessionInfo = (StreamingSessionInfo) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.sessionId, streamingSessionInfo.sessionId) && kotlin.jvm.internal.Intrinsics.areEqual(this.deviceUuid, streamingSessionInfo.deviceUuid) && kotlin.jvm.internal.Intrinsics.areEqual(this.sourceUri, streamingSessionInfo.sourceUri) && kotlin.jvm.internal.Intrinsics.areEqual(this.streamingUrl, streamingSessionInfo.streamingUrl) && this.fileSize == streamingSessionInfo.fileSize;
    }

    /**
     * Chains the hashes of sessionId, deviceUuid, sourceUri and streamingUrl with a multiplier of
     * 31, counting null as 0, then adds the hash of fileSize. It uses the same fields as equals,
     * so equal objects hash alike. For example, all fields null with fileSize 5 gives 0 + 5 = 5,
     * since Long.hashCode(5) is 5.
     */
    @Override
    public final int hashCode() {
        int streamingUrlHash;
        String sessionId = this.sessionId;
        int sessionIdHash = (sessionId == null ? 0 : sessionId.hashCode()) * 31;
        String deviceUuid = this.deviceUuid;
        int deviceUuidHash = (sessionIdHash + (deviceUuid == null ? 0 : deviceUuid.hashCode())) * 31;
        Uri sourceUri = this.sourceUri;
        int sourceUriHash = (deviceUuidHash + (sourceUri == null ? 0 : sourceUri.hashCode())) * 31;
        String streamingUrl = this.streamingUrl;
        if (streamingUrl != null) {
            streamingUrlHash = streamingUrl.hashCode();
        } else {
            streamingUrlHash = 0;
        }
        return Long.valueOf(this.fileSize).hashCode() + ((sourceUriHash + streamingUrlHash) * 31);
    }

    /**
     * The output names all five fields in declaration-independent order: session_id, device_uuid,
     * source_uri, streaming_url, filesize. A null URI or URL is appended by StringBuilder as
     * "null".
     */
    @Override
    public final String toString() {
        String sessionId = this.sessionId;
        String deviceUuid = this.deviceUuid;
        Uri sourceUri = this.sourceUri;
        String streamingUrl = this.streamingUrl;
        long fileSize = this.fileSize;
        StringBuilder buildDescription = StringFormat.buildDescription("StreamingSessionInfo(session_id=", sessionId, ", device_uuid=", deviceUuid, ", source_uri=");
        buildDescription.append(sourceUri);
        buildDescription.append(", streaming_url=");
        buildDescription.append(streamingUrl);
        buildDescription.append(", filesize=");
        buildDescription.append(fileSize);
        buildDescription.append(")");
        return buildDescription.toString();
    }
}
