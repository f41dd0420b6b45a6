/*
 * Holds the mutable state of one file-share session with a peer device: the peer's identity and
 * address, account and server data, file counts and sizes, the accept state and extras. Every
 * field is public and is set directly by callers. The copy constructor takes a snapshot of another
 * instance. toString gives a log line that leaves out peer and account details except on
 * development devices.
 */
package fileshare.transfer;

import logging.LoggerFactory;
import app.util.AppLogger;
import app.util.SdkUtilsKt;
import app.util.AcceptResult;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public class FileShareDeviceSessionInfo {
    public static final AppLogger logger = LoggerFactory.getLogger("FileShareDeviceSessionInfo", "FTD");

    public String deviceName;
    public String description;
    public String transportDescription;
    public long totalCount;
    public long successCount;
    public long totalSize;
    public String sessionId;
    public String ipAddress;
    public String peerId;
    public String deviceId;
    public boolean isAccepted;
    public boolean isPrivateShare;
    public String userId;
    public String serverUrl;
    public String authToken;
    public String accountServerUrl;
    /**
     * Stays -1 until a request id is assigned; the no-argument constructor leaves it that way.
     */
    public long requestId = -1;
    public int serviceVersion;
    public boolean isAutoAccept;
    public long processingSuccessfulFileCount;
    public long processingFailedFileCount;
    /**
     * Shared rather than duplicated by the copy constructor, so changes made through one instance
     * show in the other.
     */
    public JSONObject extras;
    public String defaultFolder;
    public long appSessionId;
    public boolean requestCustomControl;
    public int transferMode;
    /**
     * Starts at AcceptResult.NONE rather than null, so readers need no null check.
     */
    public AcceptResult transferState = AcceptResult.NONE;
    public String label;
    /**
     * What the receiving service keeps of the peer and the link when it takes the session on
     * (handleSessionCreateEvent): the sender's device type, model and app version, the WLAN mode
     * (above 0 when the share runs over a WLAN) and the request this session continues (0: none).
     * Transports that learn them fill them in; the defaults mean "not known".
     */
    public String peerDeviceType;
    public String peerModelName;
    public String peerAppVersion;
    public int wlanMode;
    public long linkedRequestId;

    public FileShareDeviceSessionInfo() {
    }

    /**
     * Copies field by field with plain assignment, so strings and the extras object are the same
     * references as in otherInfo. Only the fields assigned below are copied. Any other field, such
     * as transferMode and label, keeps its declared default in the copy, and a field added to the
     * class must be added here to be copied. The parameter is null-checked under the name
     * "sessionInfo".
     */
    public FileShareDeviceSessionInfo(FileShareDeviceSessionInfo otherInfo) {
        this();
        Intrinsics.checkNotNullParameter(otherInfo, "sessionInfo");

        this.deviceName = otherInfo.deviceName;
        this.description = otherInfo.description;
        this.transportDescription = otherInfo.transportDescription;
        this.totalCount = otherInfo.totalCount;
        this.successCount = otherInfo.successCount;
        this.totalSize = otherInfo.totalSize;
        this.sessionId = otherInfo.sessionId;
        this.ipAddress = otherInfo.ipAddress;
        this.peerId = otherInfo.peerId;
        this.deviceId = otherInfo.deviceId;
        this.isAccepted = otherInfo.isAccepted;
        this.isPrivateShare = otherInfo.isPrivateShare;
        this.userId = otherInfo.userId;
        this.serverUrl = otherInfo.serverUrl;
        this.authToken = otherInfo.authToken;
        this.accountServerUrl = otherInfo.accountServerUrl;
        this.requestId = otherInfo.requestId;
        this.serviceVersion = otherInfo.serviceVersion;
        this.transferState = otherInfo.transferState;
        this.isAutoAccept = otherInfo.isAutoAccept;
        this.processingSuccessfulFileCount = otherInfo.processingSuccessfulFileCount;
        this.processingFailedFileCount = otherInfo.processingFailedFileCount;
        this.extras = otherInfo.extras;
        this.defaultFolder = otherInfo.defaultFolder;
        this.appSessionId = otherInfo.appSessionId;
        this.requestCustomControl = otherInfo.requestCustomControl;
        this.peerDeviceType = otherInfo.peerDeviceType;
        this.peerModelName = otherInfo.peerModelName;
        this.peerAppVersion = otherInfo.peerAppVersion;
        this.wlanMode = otherInfo.wlanMode;
        this.linkedRequestId = otherInfo.linkedRequestId;
    }

    @Override
    public final String toString() {
        // Builds a line such as "[SessionID]s1[requestId]7[serviceVersion]2" followed by counts,
        // folder and flags in a fixed order; null strings print as "null".
        StringBuilder buffer = new StringBuilder("[SessionID]");
        buffer.append(this.sessionId);
        buffer.append("[requestId]");
        buffer.append(this.requestId);
        buffer.append("[serviceVersion]");
        buffer.append(this.serviceVersion);
        buffer.append("[totalSize]");
        buffer.append(this.totalSize);
        buffer.append("[totalCount]");
        buffer.append(this.totalCount);
        buffer.append("[successCount]");
        buffer.append(this.successCount);
        buffer.append("[ProcessingSuccessfulFileCount]");
        buffer.append(this.processingSuccessfulFileCount);
        buffer.append("[ProcessingFailedFileCount]");
        buffer.append(this.processingFailedFileCount);
        buffer.append("[DefaultFolder]");
        buffer.append(this.defaultFolder);
        buffer.append("[AppSessionID]");
        buffer.append(this.appSessionId);
        buffer.append("[requestCustomControl]");
        buffer.append(this.requestCustomControl);
        buffer.append("[isPrivateShare]");
        buffer.append(this.isPrivateShare);
        // Device name, IP, peer id, server URLs, auth token and descriptions are appended only
        // when SdkUtilsKt.isDevelopmentDevice() returns true; otherwise the line ends after
        // isPrivateShare.
        if (SdkUtilsKt.isDevelopmentDevice()) {
            buffer.append("[Name]");
            buffer.append(this.deviceName);
            buffer.append("[IP]");
            buffer.append(this.ipAddress);
            buffer.append("[PeerID]");
            buffer.append(this.peerId);
            buffer.append("[serverUrl]");
            buffer.append(this.serverUrl);
            buffer.append("[authToken]");
            buffer.append(this.authToken);
            buffer.append("[accountServerUrl]");
            buffer.append(this.accountServerUrl);
            buffer.append("[description]");
            buffer.append(this.description);
            buffer.append("[transportDescription]");
            buffer.append(this.transportDescription);
        }
        String string = buffer.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }
}
