/*
 * Holds one immutable snapshot of an inbound transfer: request, session, device and peer
 * identifiers; item counters and byte sizes; the current index and status; flags; and the sender
 * metadata and file list as JSON. Every field is public, final and set only by the constructor, so
 * changing a value means building a new instance. equals, hashCode and toString each cover all
 * twenty-seven fields in declaration order.
 */
package app.session;

import app.solsalix.StringHelpers;

import runtime.RuntimeChecks;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InboundInfoState {
    public final long requestId;
    public final int inboundId;
    public final String sessionId;
    public final String deviceId;
    public final int serviceVersion;
    public final String fileName;
    public final String senderName;
    public final String rcfSessionId;
    public final String rcfPeerId;
    /**
     * Counters and sizes are stored as given. Nothing here checks that the success, failed and
     * saved counts fit within totalCount, or that downloadedSize stays within totalSize.
     */
    public final int totalCount;
    public final int totalSuccessCount;
    public final int totalFailedCount;
    public final int totalSavedCount;
    public final long totalSize;
    public final long downloadedSize;
    public final long transportSize;
    public final long currentSize;
    public final int currentIndex;
    public final int currentStatus;
    public final long lastUpdateTime;
    public final String downloadedFolder;
    public final boolean isShareLiveInbound;
    public final boolean isFendarexTransfer;
    public final boolean isCallbackUse;
    public final long appSessionId;
    /**
     * The constructor stores the two JSON fields by reference, so later changes to those objects
     * show through this snapshot.
     */
    public final JSONObject fsaSenderMetadata;
    public final JSONArray fileList;

    /**
     * Takes every field positionally in declaration order. Many neighbours share a type (runs of
     * ints, longs and Strings), so swapped arguments of the same type still compile.
     */
    public InboundInfoState(long requestId, int inboundId, String sessionId, String deviceId, int serviceVersion, String fileName,
            String senderName, String rcfSessionId, String rcfPeerId, int totalCount, int totalSuccessCount, int totalFailedCount,
            int totalSavedCount, long totalSize, long downloadedSize, long transportSize, long currentSize, int currentIndex,
            int currentStatus, long lastUpdateTime, String downloadedFolder, boolean isShareLiveInbound,
            boolean isFendarexTransfer, boolean isCallbackUse, long appSessionId, JSONObject fsaSenderMetadata,
            JSONArray fileList) {
        this.requestId = requestId;
        this.inboundId = inboundId;
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.serviceVersion = serviceVersion;
        this.fileName = fileName;
        this.senderName = senderName;
        this.rcfSessionId = rcfSessionId;
        this.rcfPeerId = rcfPeerId;
        this.totalCount = totalCount;
        this.totalSuccessCount = totalSuccessCount;
        this.totalFailedCount = totalFailedCount;
        this.totalSavedCount = totalSavedCount;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.transportSize = transportSize;
        this.currentSize = currentSize;
        this.currentIndex = currentIndex;
        this.currentStatus = currentStatus;
        this.lastUpdateTime = lastUpdateTime;
        this.downloadedFolder = downloadedFolder;
        this.isShareLiveInbound = isShareLiveInbound;
        this.isFendarexTransfer = isFendarexTransfer;
        this.isCallbackUse = isCallbackUse;
        this.appSessionId = appSessionId;
        this.fsaSenderMetadata = fsaSenderMetadata;
        this.fileList = fileList;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        // instanceof is enough here because the class is final, so no subclass can make equality
        // asymmetric.
        if (!(object instanceof InboundInfoState)) return false;
        InboundInfoState state = (InboundInfoState) object;
        // Checks run in declaration order and stop at the first difference; the order does not
        // change the result.
        if (this.requestId != state.requestId) return false;
        if (this.inboundId != state.inboundId) return false;
        if (!RuntimeChecks.areEqual(this.sessionId, state.sessionId)) return false;
        if (!RuntimeChecks.areEqual(this.deviceId, state.deviceId)) return false;
        if (this.serviceVersion != state.serviceVersion) return false;
        if (!RuntimeChecks.areEqual(this.fileName, state.fileName)) return false;
        if (!RuntimeChecks.areEqual(this.senderName, state.senderName)) return false;
        if (!RuntimeChecks.areEqual(this.rcfSessionId, state.rcfSessionId)) return false;
        if (!RuntimeChecks.areEqual(this.rcfPeerId, state.rcfPeerId)) return false;
        if (this.totalCount != state.totalCount) return false;
        if (this.totalSuccessCount != state.totalSuccessCount) return false;
        if (this.totalFailedCount != state.totalFailedCount) return false;
        if (this.totalSavedCount != state.totalSavedCount) return false;
        if (this.totalSize != state.totalSize) return false;
        if (this.downloadedSize != state.downloadedSize) return false;
        if (this.transportSize != state.transportSize) return false;
        if (this.currentSize != state.currentSize) return false;
        if (this.currentIndex != state.currentIndex) return false;
        if (this.currentStatus != state.currentStatus) return false;
        if (this.lastUpdateTime != state.lastUpdateTime) return false;
        if (!RuntimeChecks.areEqual(this.downloadedFolder, state.downloadedFolder)) return false;
        if (this.isShareLiveInbound != state.isShareLiveInbound) return false;
        if (this.isFendarexTransfer != state.isFendarexTransfer) return false;
        if (this.isCallbackUse != state.isCallbackUse) return false;
        if (this.appSessionId != state.appSessionId) return false;
        // The JSON fields are compared through areEqual like the strings, using whatever equality
        // JSONObject and JSONArray provide.
        if (!RuntimeChecks.areEqual(this.fsaSenderMetadata, state.fsaSenderMetadata)) return false;
        if (!RuntimeChecks.areEqual(this.fileList, state.fileList)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        long requestId = (long) this.requestId;
        // Starts from the long's own hash: for requestId 1, Long.hashCode gives 1 and the running
        // value becomes 31.
        int hash = Long.hashCode(requestId) * 31;
        int inbound = this.inboundId;
        // Int fields are folded by StringHelpers.hashCombine, which takes the field, the running
        // hash and 31 in that order.
        int hash2 = StringHelpers.hashCombine(inbound, hash, 31);
        String sessionId = this.sessionId;
        // Each nullable string adds its hashCode, or 0 for null, and the sum is then multiplied by
        // 31. With sessionId null and hash2 equal to 100, hash3 is 3100.
        int sessionHash = sessionId == null ? 0 : sessionId.hashCode();
        int hash3 = (hash2 + sessionHash) * 31;
        String deviceId = this.deviceId;
        int deviceHash = deviceId == null ? 0 : deviceId.hashCode();
        int hash4 = (hash3 + deviceHash) * 31;
        int hash5 = StringHelpers.hashCombine(serviceVersion, hash4, 31);
        String fileName = this.fileName;
        int fileHash = fileName == null ? 0 : fileName.hashCode();
        int hash6 = (hash5 + fileHash) * 31;
        String senderName = this.senderName;
        int senderHash = senderName == null ? 0 : senderName.hashCode();
        int hash7 = (hash6 + senderHash) * 31;
        String rcfSessionId = this.rcfSessionId;
        int rcfSessionHash = rcfSessionId == null ? 0 : rcfSessionId.hashCode();
        int hash8 = (hash7 + rcfSessionHash) * 31;
        String rcfPeerId = this.rcfPeerId;
        int rcfPeerHash = rcfPeerId == null ? 0 : rcfPeerId.hashCode();
        int hash9 = (hash8 + rcfPeerHash) * 31;
        int hash10 = StringHelpers.hashCombine(totalCount, hash9, 31);
        int hash11 = StringHelpers.hashCombine(totalSuccessCount, hash10, 31);
        int hash12 = StringHelpers.hashCombine(totalFailedCount, hash11, 31);
        int hash13 = StringHelpers.hashCombine(totalSavedCount, hash12, 31);
        // Long fields go through hashCombineLong, with the same argument order as hashCombine.
        int hash14 = StringHelpers.hashCombineLong(totalSize, hash13, 31);
        int hash15 = StringHelpers.hashCombineLong(downloadedSize, hash14, 31);
        int hash16 = StringHelpers.hashCombineLong(transportSize, hash15, 31);
        int hash17 = StringHelpers.hashCombineLong(currentSize, hash16, 31);
        int hash18 = StringHelpers.hashCombine(currentIndex, hash17, 31);
        int hash19 = StringHelpers.hashCombine(currentStatus, hash18, 31);
        int hash20 = StringHelpers.hashCombineLong(lastUpdateTime, hash19, 31);
        String downloadedFolder = this.downloadedFolder;
        int downloadedHash = downloadedFolder == null ? 0 : downloadedFolder.hashCode();
        int hash21 = (hash20 + downloadedHash) * 31;
        // hashCombineBoolean takes the running hash first and the flag last, the reverse of the
        // numeric helpers; keep that order when adding a flag.
        int hash22 = StringHelpers.hashCombineBoolean(hash21, 31, isShareLiveInbound);
        int hash23 = StringHelpers.hashCombineBoolean(hash22, 31, isFendarexTransfer);
        int hash24 = StringHelpers.hashCombineBoolean(hash23, 31, isCallbackUse);
        int hash25 = StringHelpers.hashCombineLong(appSessionId, hash24, 31);
        JSONObject fsaSenderMetadata = this.fsaSenderMetadata;
        int metadataHash = fsaSenderMetadata == null ? 0 : fsaSenderMetadata.hashCode();
        // The metadata object adds its own hashCode, or 0 when null, before the final
        // multiplication.
        int hash26 = (hash25 + metadataHash) * 31;
        // A null fileList contributes 0, as equals accepts it.
        int fileListHash = fileList == null ? 0 : fileList.hashCode();
        // The last field is added without a final multiplication by 31.
        return hash26 + fileListHash;
    }

    @Override
    public final String toString() {
        long requestId = this.requestId;
        int inboundId = this.inboundId;
        String sessionId = this.sessionId;
        String deviceId = this.deviceId;
        int serviceVersion = this.serviceVersion;
        String fileName = this.fileName;
        String senderName = this.senderName;
        String rcfSessionId = this.rcfSessionId;
        String rcfPeerId = this.rcfPeerId;
        int totalCount = this.totalCount;
        int totalSuccessCount = this.totalSuccessCount;
        int totalFailedCount = this.totalFailedCount;
        int totalSavedCount = this.totalSavedCount;
        long totalSize = this.totalSize;
        long downloadedSize = this.downloadedSize;
        long transportSize = this.transportSize;
        long currentSize = this.currentSize;
        int currentIndex = this.currentIndex;
        int currentStatus = this.currentStatus;
        long lastUpdateTime = this.lastUpdateTime;
        String downloadedFolder = this.downloadedFolder;
        boolean isShareLiveInbound = this.isShareLiveInbound;
        boolean isFendarexTransfer = this.isFendarexTransfer;
        boolean isCallbackUse = this.isCallbackUse;
        long appSessionId = this.appSessionId;
        JSONObject fsaSenderMetadata = this.fsaSenderMetadata;
        JSONArray fileList = this.fileList;
        StringBuilder sb = new StringBuilder();
        // The output reads like InboundInfoState(requestId=5, inboundId=2, sessionId=null, ...)
        // and ends with a closing parenthesis.
        sb.append("InboundInfoState(requestId=");
        sb.append(requestId);
        sb.append(", inboundId=");
        sb.append(inboundId);
        sb.append(", sessionId=");
        sb.append(sessionId);
        sb.append(", deviceId=");
        sb.append(deviceId);
        sb.append(", serviceVersion=");
        sb.append(serviceVersion);
        sb.append(", fileName=");
        sb.append(fileName);
        sb.append(", senderName=");
        sb.append(senderName);
        sb.append(", rcfSessionId=");
        sb.append(rcfSessionId);
        sb.append(", rcfPeerId=");
        sb.append(rcfPeerId);
        sb.append(", totalCount=");
        sb.append(totalCount);
        sb.append(", totalSuccessCount=");
        sb.append(totalSuccessCount);
        sb.append(", totalFailedCount=");
        sb.append(totalFailedCount);
        sb.append(", totalSavedCount=");
        sb.append(totalSavedCount);
        sb.append(", totalSize=");
        sb.append(totalSize);
        sb.append(", downloadedSize=");
        sb.append(downloadedSize);
        sb.append(", transportSize=");
        sb.append(transportSize);
        sb.append(", currentSize=");
        sb.append(currentSize);
        sb.append(", currentIndex=");
        sb.append(currentIndex);
        sb.append(", currentStatus=");
        sb.append(currentStatus);
        sb.append(", lastUpdateTime=");
        sb.append(lastUpdateTime);
        sb.append(", downloadedFolder=");
        sb.append(downloadedFolder);
        sb.append(", isShareLiveInbound=");
        sb.append(isShareLiveInbound);
        sb.append(", isFendarexTransfer=");
        sb.append(isFendarexTransfer);
        sb.append(", isCallbackUse=");
        sb.append(isCallbackUse);
        sb.append(", appSessionId=");
        sb.append(appSessionId);
        sb.append(", fsaSenderMetadata=");
        sb.append(fsaSenderMetadata);
        sb.append(", fileList=");
        sb.append(fileList);
        sb.append(")");
        // The string is rebuilt on each call; nothing is cached.
        return sb.toString();
    }
}
