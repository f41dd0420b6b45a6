/*
 * Holds everything about one outgoing share in one mutable object, with a TransferStateMachine
 * that starts in CREATED. The constructor takes every value but replaces some with defaults when
 * the matching bit is set in one of two masks. Fields outside the parameter list start null, zero
 * or false and are filled in later by other code. registerStateCallback binds one callback to
 * seven states. equals and hashCode compare only transferId and requestId. toString masks the auth
 * token, file name, uri and the wlanKey extra.
 */
package app.transfer5;

import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import com.samsung.android.dalvovex.api.ConnectionType;
import com.samsung.android.dalvovex.api.ResumeType;
import com.samsung.android.dalvovex.api.TransferType;

import app.future.ShareUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import messaging.MessengerReplyTarget;

import org.json.JSONObject;

import transfer.state.StateSubscriber;
import transfer.state.TransferState;
import transfer.state.TransferStateMachine;

import app.util.MaskUtils;
import app.util.SessionInfo;

public final class OutboundTransfer {
    /**
     * transferId and requestId together are the whole identity used by equals and hashCode.
     * Changing any mutable field never changes equality or the hash.
     */
    public final int transferId;
    public final int serviceStartId;
    public final long requestId;
    public final int serviceVersion;
    public final String shareId;
    public final String targetDeviceName;
    public final String parentFolder;
    public final String localDeviceName;
    public final String localAddress;
    /**
     * Receives status codes through sendStatus from the service and task code.
     */
    public MessengerReplyTarget progressListener;
    /**
     * May be null when bit 0x400 of the first mask is set, but toString requires it to be
     * non-null.
     */
    public Bundle extras;
    /**
     * Created fresh in CREATED for each transfer; has no subscribers until registerStateCallback
     * runs.
     */
    public TransferStateMachine stateHolder;
    public String targetAddress;
    /**
     * Starts null. A save through OutboundStateTask throws until it is set.
     */
    public String udn;
    public TransferType transferType;
    public boolean isPreviewCompleted;
    public ConnectionType connectionType;
    public ResumeType resumeType;
    public String targetIp;
    public String targetPeerId;
    public String sessionKey;
    public String serverUrl;
    public SessionInfo connectionChannel;
    public boolean isWifiOnly;
    public String authToken;
    public String accountServerUrl;
    public String wifiPassword;
    /**
     * Progress counters; of these, only totalFiles and the two processing counts can be set by the
     * constructor.
     */
    public int totalFiles;
    public long totalSize;
    public long uriGenStartTime;
    public String fileName;
    public long fileSize;
    public long sentSize;
    public int sendingStatus;
    public Uri uri;
    public int fileNumber;
    public int processingSuccessfulFileCount;
    public int processingFailedFileCount;
    public String localIp;
    public String localIface;
    public String sessionId;
    public String deviceMac;
    public boolean isAlbumShare;
    public boolean isFolderShare;
    public boolean isFendarexTransfer;
    public JSONObject secFsaCap;
    /**
     * Never null after construction: it either defaults to an empty list or passes the non-null
     * check.
     */
    public List fileUriList;
    /**
     * Both disposable fields start null and are assigned elsewhere.
     */
    public o2.d_2 uriGenerationDisposable;
    public List fileUriBatch;
    public o2.d_2 transferDisposable;

    /**
     * A set bit in defaultMask or defaultMask2 discards the matching argument for its default. For
     * example, defaultMask = 0x400 | 0x8000 yields null extras and isPreviewCompleted false,
     * whatever was passed.
     */
    public OutboundTransfer(int transferId, int serviceStartId, long requestId, int serviceVersion, String shareId,
            String targetDeviceName, String parentFolder, String localDeviceName, String localAddress,
            MessengerReplyTarget progressListener, Bundle extras, TransferType transferType,
            boolean isPreviewCompleted, ConnectionType connectionType, String targetIp, String targetPeerId,
            String sessionKey, String serverUrl, SessionInfo sessionInfo, boolean isWifiOnly, String wifiPassword,
            int totalNumberofFiles, int processingSuccessfulFileCount, int processingFailedFileCount,
            String localIp, String localIface, String deviceMac, List fileUriList, int defaultMask,
            int defaultMask2) {
        TransferStateMachine stateMachine = new TransferStateMachine(TransferState.CREATED);
        // A set bit in defaultMask/defaultMask2 means the matching argument was omitted and takes its default.
        List uris;
        if ((defaultMask2 & 0x4000) != 0) {
            uris = EmptyList.INSTANCE;
        } else {
            uris = fileUriList;
        }
        // These checks run after defaulting, so a null fileUriList is accepted when bit 0x4000 of
        // defaultMask2 is set. A null shareId, targetDeviceName or localDeviceName always throws.
        Intrinsics.checkNotNullParameter(shareId, "shareId");
        Intrinsics.checkNotNullParameter(targetDeviceName, "targetDeviceName");
        Intrinsics.checkNotNullParameter(localDeviceName, "localDeviceName");
        Intrinsics.checkNotNullParameter(uris, "uris");
        Bundle extrasValue = (defaultMask & 0x400) != 0 ? null : extras;
        TransferType transferTypeValue = (defaultMask & 0x4000) != 0 ? null : transferType;
        boolean previewCompletedValue = (0x8000 & defaultMask) != 0 ? false : isPreviewCompleted;
        ConnectionType connectionTypeValue = (0x10000 & defaultMask) != 0 ? null : connectionType;
        String targetIpValue = (0x40000 & defaultMask) != 0 ? null : targetIp;
        String targetPeerIdValue = (0x80000 & defaultMask) != 0 ? null : targetPeerId;
        String sessionKeyValue = (0x100000 & defaultMask) != 0 ? null : sessionKey;
        String serverUrlValue = (defaultMask & 0x200000) != 0 ? null : serverUrl;
        SessionInfo sessionInfoValue = (defaultMask & 0x400000) != 0 ? null : sessionInfo;
        boolean wifiOnlyValue = (defaultMask & 0x800000) != 0 ? false : isWifiOnly;
        String wifiPasswordValue = (defaultMask & 0x4000000) != 0 ? null : wifiPassword;
        int totalFilesValue = (defaultMask & 0x8000000) != 0 ? 0 : totalNumberofFiles;
        int successfulCountValue = (defaultMask2 & 0x10) != 0 ? 0 : processingSuccessfulFileCount;
        int failedCountValue = (defaultMask2 & 0x20) != 0 ? 0 : processingFailedFileCount;
        String localIpValue = (defaultMask2 & 0x40) != 0 ? null : localIp;
        String localIfaceValue = (defaultMask2 & 0x80) != 0 ? null : localIface;
        String deviceMacValue = (defaultMask2 & 0x200) != 0 ? null : deviceMac;
        // The identity values, names, addresses and progressListener have no mask bit and are
        // always taken as passed.
        this.transferId = transferId;
        this.serviceStartId = serviceStartId;
        this.requestId = requestId;
        this.serviceVersion = serviceVersion;
        this.shareId = shareId;
        this.targetDeviceName = targetDeviceName;
        this.parentFolder = parentFolder;
        this.localDeviceName = localDeviceName;
        this.localAddress = localAddress;
        this.progressListener = progressListener;
        this.extras = extrasValue;
        this.stateHolder = stateMachine;
        // Fields with no constructor parameter start empty here and are filled in by other code as
        // the transfer proceeds.
        this.targetAddress = null;
        this.udn = null;
        this.transferType = transferTypeValue;
        this.isPreviewCompleted = previewCompletedValue;
        this.connectionType = connectionTypeValue;
        this.resumeType = null;
        this.targetIp = targetIpValue;
        this.targetPeerId = targetPeerIdValue;
        this.sessionKey = sessionKeyValue;
        this.serverUrl = serverUrlValue;
        this.connectionChannel = sessionInfoValue;
        this.isWifiOnly = wifiOnlyValue;
        this.authToken = null;
        this.accountServerUrl = null;
        this.wifiPassword = wifiPasswordValue;
        this.totalFiles = totalFilesValue;
        this.totalSize = 0L;
        this.uriGenStartTime = 0L;
        this.fileName = null;
        this.fileSize = 0L;
        this.sentSize = 0L;
        this.sendingStatus = 0;
        this.uri = null;
        this.fileNumber = 0;
        this.processingSuccessfulFileCount = successfulCountValue;
        this.processingFailedFileCount = failedCountValue;
        this.localIp = localIpValue;
        this.localIface = localIfaceValue;
        this.sessionId = null;
        this.deviceMac = deviceMacValue;
        this.isAlbumShare = false;
        this.isFolderShare = false;
        this.isFendarexTransfer = false;
        this.secFsaCap = null;
        this.fileUriList = uris;
        this.uriGenerationDisposable = null;
        this.fileUriBatch = null;
        this.transferDisposable = null;
    }

    /**
     * Replaces every previous subscription with exactly seven, one per listed state. Each
     * StateSubscriber holds the same callback plus an index from 0 to 6. Calling it again discards
     * the earlier callback's subscriptions.
     */
    public final void registerStateCallback(ShareUtils shareUtils) {
        TransferStateMachine transferStateMachine = this.stateHolder;
        transferStateMachine.getClass();
        // Clear and putAll run under the machine's lock, so code that takes the same lock sees
        // either the old map or the complete new one.
        synchronized (transferStateMachine.lock) {
            transferStateMachine.subscribers.clear();
            transferStateMachine.subscribers.putAll(MapsKt.mapOf(new Pair(TransferState.URI_LIST_GENERATED, new StateSubscriber(shareUtils, 0)), new Pair(TransferState.DEVICE_DISCOVERED, new StateSubscriber(shareUtils, 1)), new Pair(TransferState.TRANSFER_READY, new StateSubscriber(shareUtils, 2)), new Pair(TransferState.TRANSFER_SUSPENDED, new StateSubscriber(shareUtils, 3)), new Pair(TransferState.TRANSFER_SUSPENDED_RESUME_RECEIVED, new StateSubscriber(shareUtils, 4)), new Pair(TransferState.TRANSFER_SUSPENDED_DEVICE_DISCOVERED, new StateSubscriber(shareUtils, 5)), new Pair(TransferState.TRANSFER_READY_TO_RESUME, new StateSubscriber(shareUtils, 6))));
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact runtime classes. Null or any other class returns false.
        if (obj != null && OutboundTransfer.class.equals(obj.getClass())) {
            OutboundTransfer outboundTransfer = (OutboundTransfer) obj;
            if (this.transferId != outboundTransfer.transferId || this.requestId != outboundTransfer.requestId) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields equals compares, so equal transfers always hash alike.
        return Objects.hash(Integer.valueOf(this.transferId), Long.valueOf(this.requestId));
    }

    @Override
    public final String toString() {
        String targetAddress = this.targetAddress;
        String targetPeerId = this.targetPeerId;
        String serverUrl = this.serverUrl;
        SessionInfo sessionInfo = this.connectionChannel;
        boolean isWifiOnly = this.isWifiOnly;
        // The token, file name and uri are passed through MaskUtils before they reach the text;
        // the other fields are printed as stored.
        String maskedAuthToken = MaskUtils.maskLeadingChars(this.authToken);
        String accountServerUrl = this.accountServerUrl;
        String udn = this.udn;
        boolean isPreviewCompleted = this.isPreviewCompleted;
        int totalFiles = this.totalFiles;
        long totalSize = this.totalSize;
        long uriGenStartTime = this.uriGenStartTime;
        String maskedFileName = MaskUtils.maskPathIfNeeded(this.fileName);
        long fileSize = this.fileSize;
        long sentSize = this.sentSize;
        int sendingStatus = this.sendingStatus;
        String maskedUri = MaskUtils.maskUri(this.uri);
        int fileNumber = this.fileNumber;
        int successfulCount = this.processingSuccessfulFileCount;
        int failedCount = this.processingFailedFileCount;
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("{");
        BaseBundle bundle = this.extras;
        // toString throws when extras is null.
        Intrinsics.checkNotNull(bundle);
        Iterator<String> it = bundle.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            sb.append(key);
            sb.append("=");
            // Only the wlanKey entry is masked; every other extra is printed through Bundle.get as
            // is.
            if ("wlanKey".equals(key)) {
                sb.append(MaskUtils.maskLeadingChars(bundle.getString(key)));
            } else {
                sb.append(bundle.get(key));
            }
            sb.append(", ");
        }
        sb.append("}");
        sb.append("]");
        // Each entry gets a trailing ", ": extras holding only a=1 print as "[{a=1, }]", and empty
        // extras as "[{}]".
        String extrasText = sb.toString();
        Intrinsics.checkNotNullExpressionValue(extrasText, "toString(...)");
        return "OutboundTransfer(id=" + this.transferId + ", serviceStartId=" + this.serviceStartId + ", requestId=" + this.requestId + ", serviceVersion=" + this.serviceVersion + ", shareId=" + this.shareId + ", targetAddress=" + targetAddress + ", targetPeerId=" + targetPeerId + ", serverUrl=" + serverUrl + ", connectionChannel=" + sessionInfo + ", isWifiOnly=" + isWifiOnly + ", authToken=" + maskedAuthToken + ", accountServerUrl=" + accountServerUrl + ", udn=" + udn + ", targetDeviceName=" + this.targetDeviceName + ", transferType=" + this.transferType + ", isPreviewCompleted=" + isPreviewCompleted + ", totalFiles=" + totalFiles + ", totalSize=" + totalSize + ", uriGenStartTime=" + uriGenStartTime + ", fileName=" + maskedFileName + ", fileSize=" + fileSize + ", sentSize=" + sentSize + ", sendingStatus=" + sendingStatus + ", uri=" + maskedUri + ", fileNumber=" + fileNumber + ", processingSuccessfulFileCount=" + successfulCount + ", processingFailedFileCount=" + failedCount + ", extras=" + extrasText + ", parentFolder=" + this.parentFolder + ", localIp=" + this.localIp + ", localIface=" + this.localIface + ", localDeviceName=" + this.localDeviceName + ", sessionId=" + this.sessionId + ", deviceMac=" + this.deviceMac + ", isAlbumShare=" + this.isAlbumShare + ", isFolderShare=" + this.isFolderShare + ", isFendarexTransfer=" + this.isFendarexTransfer + ", secFsaCap=" + this.secFsaCap + ")";
    }
}
