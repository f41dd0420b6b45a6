package app.transfer3;

import android.content.Context;

import app.transfer.ConnectionInfo;
import app.transfer2.ItemType;
import app.util.AcceptResult;
import app.util.AcceptResultUtils;
import app.util.AppLogger;
import app.util.ShareLiveInboundUtils;
import app.filetype.SharingUtils;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.dalvovex.api.TransferStatusType;

import fendarex.rcf.ConnectionHandle;
import fileshare.transfer.FileShareDeviceSessionInfo;
import logging.LoggerFactory;

import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the receiver's connections: the TCP servers (plain on 8487, keyed on 8488) and the
 * cloud server hand every first message of a new connection here. The message's Action picks the
 * session it opens on the manager: a transfer (CreateSession), the resume of a suspended one
 * (ResumeTransfer), or a short session of preview, private preview or custom files.
 */
public final class RequestDispatcher {
    public static final AppLogger LOG = LoggerFactory.create("RequestDispatcher", "RECEIVER");

    public final ReceiverSessionManager manager;

    public RequestDispatcher(ReceiverSessionManager manager) {
        this.manager = manager;
    }

    public void handleRequest(ConnectionHandle connection, JSONObject message) {
        String action = message.optString("Action");
        LOG.logInfoVerbose("handleRequest", "action = " + action);
        switch (action) {
            case "CreateSession":
                onCreateSession(connection, message);
                return;
            case "ResumeTransfer":
                manager.onResumeTransferRequest(connection, message);
                return;
            case "SuspendTransfer":
                onSuspendTransfer(connection, message);
                return;
            case "CreatePreviewSession":
            case "CreatePrivatePreviewSession":
            case "CreateCustomFilesSession":
                onCreateShortSession(connection, message, action);
                return;
            default:
                LOG.logError("handleRequest", "invalid message, unknown action '" + action + "'");
                connection.disconnect();
        }
    }

    /**
     * A sender on an IP connection suspends over a connection of its own (SuspendTransferTask):
     * the session with that SessionID takes the message as if it came on its own connection, and
     * the one-off connection is closed.
     */
    public void onSuspendTransfer(ConnectionHandle connection, JSONObject message) {
        String sessionId = message.optString("SessionID");
        ReceiverTransferSession session = manager.findSession(sessionId);
        if (session == null) {
            LOG.logError("onSuspendTransfer", "no session " + sessionId + " to suspend");
        } else {
            session.onSuspendTransferReceived(message);
        }
        connection.disconnect();
    }

    public void onConnectionError(ConnectionHandle connection, Exception e) {
        LOG.logError("onConnectionError", "connection failed: " + e);
        connection.disconnect();
    }

    /**
     * A new transfer: the session is built from the sender's CreateSession values and registered,
     * then accepted (by the companion app's accept result or the receiving service) on the
     * session's working thread; an accepted session answers READY_FOR_TRANSPORT, after which the
     * sender streams the items.
     */
    public void onCreateSession(ConnectionHandle connection, JSONObject message) {
        String sessionId = message.optString("SessionID");
        String requestId = message.optString("RequestID");
        if (ReceiverSessionManager.Companion.isEmptySessionIdOrRequestIdAndReject(sessionId, requestId, connection)) {
            return;
        }
        ConnectionInfo connectionInfo = ReceiverSessionManager.Companion.getConnectionInfoOrReject(connection);
        if (connectionInfo == null) {
            return;
        }
        Context context = manager.getContextOrReject(connection);
        if (context == null) {
            return;
        }
        String defaultFolder = message.optString("DefaultFolder");
        // Files land under the public download folder; the receiving service picks the share's own
        // folder in it (the session's currentDownloadFolder) when it registers the share.
        String downloadFolder = SharingUtils.getDefaultSavePath(context);
        TransferStateDb db = manager.db;
        final ReceiverTransferSession session;
        try {
            session = new ReceiverTransferSession(context, db, sessionId, requestId, connectionInfo, downloadFolder, manager);
        } catch (Exception e) {
            LOG.logError("onCreateSession", "could not create the session: " + e);
            connection.disconnect();
            return;
        }
        session.storageType = "Folder".equals(message.optString("ItemType")) ? ItemType.Folder : ItemType.File;
        session.streamingMode = message.optBoolean("IsSuspendable");
        session.startTimeMillis = System.currentTimeMillis();
        synchronized (session.sessionInfo) {
            FileShareDeviceSessionInfo info = session.sessionInfo;
            info.sessionId = sessionId;
            info.requestId = session.requestId;
            info.totalSize = message.optLong("TotalBytes");
            info.totalCount = message.optLong("TotalCount");
            info.successCount = 0;
            info.isAutoAccept = false;
            // isAccepted carries the album-share flag, as in the saved session state
            info.isAccepted = message.optBoolean("IsAlbumShare");
            info.isPrivateShare = message.optBoolean("IsPrivateShare");
            info.deviceName = message.optString("SenderFriendlyName");
            info.description = "ASF FileShare";
            info.transportDescription = message.optString("TransportDescription");
            info.serviceVersion = message.optInt("serviceVersion");
            JSONObject metadata = message.optJSONObject("FsaMetadata");
            info.extras = metadata != null ? metadata : new JSONObject();
            try {
                // Marks the share as a FendaRex one for the receiving service.
                info.extras.put("fendarex", true);
            } catch (JSONException e) {
                LOG.logError("onCreateSession", "could not mark the metadata: " + e);
            }
            info.defaultFolder = defaultFolder;
            info.appSessionId = message.optLong("AppSessionId");
            info.requestCustomControl = message.optBoolean("RequestCustomControl");
        }
        session.updateConnectionInfo(connectionInfo);
        session.cacheFolderManager = new CacheHelper(context, (int) message.optLong("TotalCount"), sessionId, session.requestId,
                session.storageType, session, session.getEncryptionParams());
        session.mSession = connection.createSession(session.handler, requestId + " | transfer");
        synchronized (manager.activeSessions) {
            manager.activeSessions.put(sessionId, session);
        }
        manager.printSessions();
        session.workingExecutor.submit(() -> acceptSession(session, context));
    }

    private void acceptSession(ReceiverTransferSession session, Context context) {
        AcceptResult acceptResult;
        long appSessionId;
        synchronized (session.sessionInfo) {
            appSessionId = session.sessionInfo.appSessionId;
        }
        // Without the companion app's accept results the share counts as accepted; otherwise its
        // answer is read, and a missing one (NONE) is awaited as a broadcast.
        if (!ShareLiveInboundUtils.isShareLiveInboundSupported(context)) {
            acceptResult = AcceptResult.ACCEPT;
        } else {
            acceptResult = AcceptResultUtils.queryAcceptResult(context, session.requestId, appSessionId);
        }
        if (acceptResult != AcceptResult.NONE && !session.handleAcceptResult(acceptResult)) {
            return;
        }
        boolean accepted = manager.listener.onCreateSessionRequest(session.copySessionInfo());
        session.logger2.logInfoVerbose("onCreateSession", "session " + session.sessionId + " accepted: " + accepted);
        if (!accepted) {
            session.handleAcceptResult(AcceptResult.DECLINE);
            return;
        }
        ReceiverTransferSession.sendStatus(session, TransferStatusType.READY_FOR_TRANSPORT, null, null, 6);
    }

    /**
     * A preview, private preview or custom-files session: it is kept under its request id until
     * the manager delivers its items, and handles the create message itself.
     */
    public void onCreateShortSession(ConnectionHandle connection, JSONObject message, String action) {
        String requestId = message.optString("RequestID");
        if (ReceiverSessionManager.Companion.isEmptyRequestIdAndReject(requestId, connection)) {
            return;
        }
        Context context = manager.getContextOrReject(connection);
        if (context == null) {
            return;
        }
        String name = message.optString("SessionID", requestId);
        CustomFilesSession session;
        Map sessions;
        if (action.equals("CreatePreviewSession")) {
            PreviewSession preview = new PreviewSession(context, requestId, name, manager);
            preview.sessionName = Paths.get(requestId, "preview").toString();
            session = preview;
            sessions = manager.connectionSessions;
        } else if (action.equals("CreatePrivatePreviewSession")) {
            PrivatePreviewSession preview = new PrivatePreviewSession(context, requestId, name, manager);
            preview.sessionName = Paths.get(requestId, "private").toString();
            session = preview;
            sessions = manager.incomingSessions;
        } else {
            session = new CustomFilesSession(context, requestId, name, manager);
            sessions = manager.streamingSessionsCache;
        }
        synchronized (sessions) {
            sessions.put(requestId, session);
        }
        try {
            session.attachConnection(connection, message);
        } catch (Exception e) {
            LOG.logError("onCreateShortSession", "invalid message: " + e);
            connection.disconnect();
        }
    }
}
