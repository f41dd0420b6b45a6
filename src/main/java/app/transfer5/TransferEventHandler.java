/*
 * Looks up the OutboundTransferRef for a session id in sessionHandlers and forwards device and
 * transfer events for it. Suspend, resume and resumeTransfer post tasks to the service handler,
 * while updateTransferStatus calls the service on the caller's thread. An unknown session id is
 * logged and the event is dropped. The static buildRequest turns an OutboundTransfer into a
 * ConnectionInfo, or null.
 */
package app.transfer5;

import kotlin.jvm.internal.Intrinsics;
import android.net.Uri;

import app.edit.ConnectionMode;
import app.fileshare.ActionRunnable;
import app.fileshare2.DeviceEventObserver;
import app.fileshare2.TransferItem;
import app.solsalix.StringHelpers;
import logging.LoggerFactory;
import app.transfer.ConnectionInfo;
import app.transfer.IpConnectionInfo;
import app.transfer.PeerConnectionInfo;
import app.transfer.SecureIpConnectionInfo;
import app.util.ExecutorFactory;
import app.util.AppLogger;
import app.util.MaskUtils;
import app.util.SafeThreadPoolExecutor;
import app.util.SessionInfo;
import com.samsung.android.dalvovex.api.ConnectionType;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;
import device.DeviceDescriptor;
import events.DeviceEvent;
import device.listener.DeviceEventListener;
import upnp.server.SessionTask;

import java.util.HashMap;

// Receives device and transfer events and posts their handling to the service handler.
public final class TransferEventHandler implements DeviceEventObserver, DeviceEventListener {

    public static final AppLogger LOG = LoggerFactory.getLogger(
            "Core", "FSA");

    public final ServiceDependencies service;
    public final SafeThreadPoolExecutor log;
    /**
     * Maps session id strings to OutboundTransferRef. This class only reads the map, keyed by the
     * title of a TransferItem or by the argument of resumeTransfer.
     */
    public final HashMap sessionHandlers;

    public TransferEventHandler(ServiceDependencies proton) {
        this.service = proton;
        this.log =
                ExecutorFactory.newCachedPool("Core");
        this.sessionHandlers = new HashMap<>();
    }

    // A peer connection wins over the plain ip connection when all its parts are present.
    public static ConnectionInfo buildRequest(OutboundTransfer request) {
        String accountServerUrl = request.localIp;
        String wifiPassword = request.targetAddress;
        String authToken = request.localIface;
        String connectionChannel = request.sessionKey;
        String resourceId = request.targetPeerId;
        String isWifiOnly = request.serverUrl;
        SessionInfo targetAddress = request.connectionChannel;
        boolean targetPeerId = request.isWifiOnly;
        String transferPort = request.targetIp;
        String serverUrl = request.authToken;
        String displayName = request.accountServerUrl;
        String sessionKey = request.wifiPassword;
        ConnectionInfo c;
        // The ip form needs localIp and targetAddress and also carries localIface. It becomes the
        // secure form only for a WLAN connection with a non-null wifiPassword, which is passed as
        // its key.
        if (accountServerUrl != null && wifiPassword != null) {
            if (request.connectionType == ConnectionType.WLAN && sessionKey != null) {
                c = new SecureIpConnectionInfo(accountServerUrl, wifiPassword, authToken, sessionKey);
            } else {
                c = new IpConnectionInfo(accountServerUrl, wifiPassword, authToken);
            }
        } else {
            c = null;
        }

        PeerConnectionInfo k = null;
        // The peer form needs eight fields to be non-null: targetPeerId, sessionKey, serverUrl,
        // targetIp, connectionChannel, authToken, accountServerUrl and wifiPassword. isWifiOnly
        // and requestId are passed as they are.
        if (resourceId != null && connectionChannel != null && isWifiOnly != null &&
                transferPort != null && targetAddress != null && serverUrl != null &&
                displayName != null && sessionKey != null) {
            k = new PeerConnectionInfo(request.requestId, connectionChannel, resourceId,
                    isWifiOnly, transferPort, targetAddress, targetPeerId, serverUrl,
                    displayName, sessionKey);
        }
        // Example: with localIp and targetAddress set but authToken null, the peer form is skipped
        // and the ip form is returned. If localIp is null as well, the result is null, so callers
        // must handle null.
        return k != null
                ? k
                : (c != null
                ? c
                : null);
    }

    @Override
    public final void onDeviceChanged(DeviceEvent changeType, DeviceDescriptor device) {
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(changeType, "changeType");
        // The null checks run on the caller's thread; the event itself is handled later on the
        // service handler thread as ActionRunnable kind 23.
        ActionRunnable task = new ActionRunnable(service, device, changeType, 23);
        service.handler.post(task);
    }

    public final void resumeTransfer(String sessionId) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");

        // A missing entry only logs; nothing is posted and the caller gets no signal.
        OutboundTransferRef outboundTransferHandler = (OutboundTransferRef) sessionHandlers.get(sessionId);

        if (outboundTransferHandler == null) {
            String errorMsg = "Couldn't find outboundTransferHandler. sessionId = " + sessionId;
            LOG.error("onTransferResumeFailed", errorMsg);
        } else {
            // This is kind 0 of UriGenerationCallbackTask; TransferStateHandler posts the same
            // task with kinds 1 and 2.
            UriGenerationCallbackTask task = new UriGenerationCallbackTask(service, outboundTransferHandler, 0);
            service.handler.post(task);
        }
    }

    // The session was suspended: the service reports it and keeps the state for a resume
    // (SessionTask kind 7 on the service handler).
    @Override
    public final void onTransferSuspended(TransferItem transferItem, SuspendStatusDetails details) {
        OutboundTransferRef outboundTransferHandler = (OutboundTransferRef) sessionHandlers.get(transferItem.title);
        if (outboundTransferHandler == null) {
            LOG.error("onTransferSuspended", "Couldn't find outboundTransferHandler. sessionId = " + transferItem.title);
            return;
        }
        service.handler.post(new SessionTask(service, outboundTransferHandler, transferItem, details, 7));
    }

    // The session resumed: the service reports it (ActionRunnable kind 20 on the service handler).
    @Override
    public final void onTransferResumed(TransferItem transferItem) {
        OutboundTransferRef outboundTransferHandler = (OutboundTransferRef) sessionHandlers.get(transferItem.title);
        if (outboundTransferHandler == null) {
            LOG.error("onTransferResumed", "Couldn't find outboundTransferHandler. sessionId = " + transferItem.title);
            return;
        }
        service.handler.post(new ActionRunnable(service, outboundTransferHandler, transferItem, 20));
    }

    /**
     * Unlike the other callbacks, this one runs on the caller's thread: it logs a masked summary
     * and calls service.updateTransferStatus directly.
     */
    public final void updateTransferStatus(TransferItem transferItem) {
        OutboundTransferRef outboundTransferHandler = (OutboundTransferRef) sessionHandlers.get(transferItem.title);
        AppLogger logger = LOG;

        if (outboundTransferHandler == null) {
            StringHelpers.logError("Couldn't find outboundTransferHandler. sessionId = ", transferItem.title, logger, "onUpdateTransferStatus");
            return;
        }

        ConnectionMode direction = transferItem.direction;

        // Original files of non-destructive edits are not updated
        if (direction == ConnectionMode.ORIGINAL) {
            String msg = "Do not update Non-Destructive Edit File : " + transferItem;
            logger.info("onUpdateTransferStatus", msg);
            return;
        }

        int errCode = transferItem.errorCode;
        int progress = transferItem.progress;
        long currentBytes = transferItem.transferredBytes;
        TransferStatusType statusType = transferItem.status;
        String sessionId = transferItem.title;

        // mimeType goes through the path mask and uri through the uri mask before logging; the
        // service call below gets both unmasked.
        String logMessage =
                "onUpdateTransferStatus [ " + errCode + " ] : " + progress + "% : " +
                        currentBytes + " : " + statusType +
                        " : " + MaskUtils.maskPathIfNeeded(transferItem.mimeType) + " : " +
                        MaskUtils.maskUri(transferItem.uri) + " : " + sessionId + " : ";
        logger.debug("onUpdateTransferStatus", logMessage);

        // title was already used as the map key above; this check throws NullPointerException if
        // it is null.
        Intrinsics.checkNotNull(transferItem.title);
        String mimeType = transferItem.mimeType;
        Uri uriParam = transferItem.uri;
        long totalBytes = transferItem.totalBytes;
        int statusCode = transferItem.status.code;
        int errorCodeVal = transferItem.errorCode;
        // The retryCount of the item is passed in the reason code position, and status.code stands
        // for the status.
        int reasonCodeVal = transferItem.retryCount;

        service.updateTransferStatus(
                outboundTransferHandler, sessionId, mimeType, uriParam,
                totalBytes, currentBytes, statusCode, errorCodeVal, reasonCodeVal
        );
    }
}
