/*
 * Owns the active FtdGetSession objects of one client, keyed by outgoing session id, and reports
 * their failures to an optional FileTransportHandler. startSession and startPreviewSession parse
 * the item's source URL, open a client connection, register the new session and send its GET.
 * stopSession finds a session by request id, removes it and stops it as TRANSFER_STOPPED.
 * onException handles a network error on an outgoing session. Every access to sessions
 * synchronizes on the map, while stopping a session and notifying the listener happen outside that
 * lock.
 */
package ftd.streaming;

import errors.ErrorCode;
import app.filetransfer.FileTransportHandler;
import logging.LoggerFactory;
import ftd.model.TransferSettings;
import app.streaming.NetworkErrorCode;
import app.streaming.OutgoingSession;
import app.streaming.StreamingManager;
import uri.UriBuilder;
import uri.UriParts;
import app.util.AppLogger;
import app.util.StorageScope;

import com.samsung.android.upnp.common.ErrorException;

import fileshare.transfer.ItemDescriptor;
import fileshare.transfer.TransferStatus2;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.SecretKey;

public final class StreamingClientManager {
    public static final AppLogger LOG = LoggerFactory.getLogger("FtdStreamingClient", "FTD");
    /**
     * Passed to full sessions for secure transfer; preview sessions get none.
     */
    public final SecretKey key;
    /**
     * Maps an outgoing session id (Integer) to its FtdGetSession, guarded by synchronizing on the
     * map itself.
     */
    public final HashMap sessions = new HashMap<>();
    /**
     * May stay null, in which case onException only cleans up.
     */
    public FileTransportHandler listener;

    public StreamingClientManager(SecretKey secretKey) {
        key = secretKey;
    }

    /**
     * Removing an id that is not present does nothing.
     */
    public void removeSession(FtdGetSession session) {
        synchronized (sessions) {
            LOG.logInfoVerbose("completeSession", "Erasing client_id [" + session.session.outgoingSessionId + "]");
            FtdGetSession removed = (FtdGetSession) sessions.remove(Integer.valueOf(session.session.outgoingSessionId));
        }
    }

    /**
     * Looks the session up by outgoing id; an unknown id is logged and ignored.
     */
    public void onException(OutgoingSession outgoingSession, NetworkErrorCode networkErrorCode) {
        Intrinsics.checkNotNullParameter(outgoingSession, "session");
        FtdGetSession ftdGetSession;
        synchronized (sessions) {
            ftdGetSession = (FtdGetSession) sessions.get(outgoingSession.outgoingSessionId);
        }
        if (ftdGetSession == null) {
            LOG.logError("onException", "No matching session found in Active session map!");
            return;
        }

        LOG.logError("clientExceptionNotification", "Exception " + networkErrorCode.name() + "for client id " + ftdGetSession.session.outgoingSessionId);
        // Only these four codes stop the transfer as TRANSFER_STREAMING_ERROR, which deletes any
        // partial file. For any other code the session is still removed and reported, but its
        // executor and stream are not touched here.
        if (networkErrorCode == NetworkErrorCode.SEND_FAILED || networkErrorCode == NetworkErrorCode.NETWORK_DISABLED || networkErrorCode == NetworkErrorCode.RECEIVE_FAILED || networkErrorCode == NetworkErrorCode.SOCKET_CLOSED) {
            ftdGetSession.stopTransfer(TransferStatus2.TRANSFER_STREAMING_ERROR);
        }

        removeSession(ftdGetSession);
        FileTransportHandler presentationController = listener;
        if (presentationController != null) {
            // The listener always receives TRANSFER_ERROR with the original network code, whatever
            // status stopTransfer recorded.
            presentationController.onStatusChanged(ftdGetSession, TransferStatus2.TRANSFER_ERROR, networkErrorCode);
        }
    }

    /**
     * Opens a preview download: msgType fills both folder slots of TransferSettings and no key is
     * passed. The session is registered before its GET is sent.
     */
    public void startPreviewSession(String requestId, ItemDescriptor item, String msgType) throws ErrorException {
        StorageScope scope = StorageScope.SCOPED;
        Intrinsics.checkNotNullParameter(item, "item");
        AppLogger appLogger = LOG;
        appLogger.logInfoVerbose("startPreviewStreamingClientSession", "requestId : ".concat(requestId));
        UriParts parseURLResult = UriBuilder.parse(item.sourceUrl);

        // An unparsable URL or a port of 0 is rejected before any connection is opened.
        if (!parseURLResult.valid || parseURLResult.port == 0) {
            throw new ErrorException(ErrorCode.AS_FTS_INVALID_SOURCE_URL, "startPreviewStreamingClientSession", "ParseServerURL failed!");
        }

        OutgoingSession ftdOutgoingSession = StreamingManager.startClient(this, parseURLResult.host, parseURLResult.port);
        TransferSettings requestInfo = new TransferSettings(requestId, parseURLResult.host, parseURLResult.port, parseURLResult.path, item, scope, msgType, msgType);
        FtdGetSession ftdGetSession = new FtdGetSession(requestInfo, ftdOutgoingSession, this, null);

        synchronized (sessions) {
            // A session already stored under the same id is replaced.
            FtdGetSession previous = (FtdGetSession) sessions.put(ftdOutgoingSession.outgoingSessionId, ftdGetSession);
        }

        // If sending fails, the I/O executor is shut down and cleared and the error is rethrown,
        // while the session remains in sessions.
        try {
            ftdGetSession.sendRequest();
        } catch (ErrorException e) {
            ThreadPoolExecutor ex = ftdGetSession.ioExecutor;
            Intrinsics.checkNotNull(ex);
            ex.shutdown();
            ftdGetSession.ioExecutor = null;
            LOG.logError("startPreviewStreamingClientSession", "SendRequestPacket failed");
            throw e;
        }

        appLogger.logInfoVerbose("startPreviewStreamingClientSession", "Initial request sent for Preview");
    }

    /**
     * Follows the same flow as startPreviewSession for a stored transfer: sharedFolder must be
     * non-null, and the client's key is passed for secure transfer.
     */
    public void startSession(String sessionId, ItemDescriptor item, StorageScope scope, String sharedFolder, String cacheFolder) throws ErrorException {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(item, "item");

        UriParts parseURLResult = UriBuilder.parse(item.sourceUrl);

        // This check also rejects a null host.
        if (!parseURLResult.valid || parseURLResult.host == null || parseURLResult.port == 0) {
            throw new ErrorException(ErrorCode.AS_FTS_INVALID_SOURCE_URL, "startStreamingClientSession", "ParseServerURL failed!");
        }

        OutgoingSession outgoingSession = StreamingManager.startClient(this, parseURLResult.host, parseURLResult.port);
        String path = parseURLResult.path;

        Intrinsics.checkNotNull(sharedFolder);

        FtdGetSession ftdGetSession = new FtdGetSession(new TransferSettings(sessionId, parseURLResult.host, parseURLResult.port, path, item, scope, sharedFolder, cacheFolder), outgoingSession, this, key);

        synchronized (sessions) {
            FtdGetSession previous = (FtdGetSession) sessions.put(outgoingSession.outgoingSessionId, ftdGetSession);
        }

        try {
            ftdGetSession.sendRequest();
        } catch (ErrorException e) {
            ThreadPoolExecutor ex = ftdGetSession.ioExecutor;
            Intrinsics.checkNotNull(ex);
            ex.shutdown();
            ftdGetSession.ioExecutor = null;
            LOG.logDebug("startStreamingClientSession", "SendRequestPacket failed for session " + sessionId);
            throw e;
        }

        LOG.logInfoVerbose("startStreamingClientSession", "Initial request sent for session ".concat(sessionId));
    }

    /**
     * Scans every entry because the map is keyed by outgoing id, not request id. The first match
     * is removed and the loop exits at once, so the HashMap iterator is never advanced after the
     * removal.
     */
    public void stopSession(String sessionId) {
        FtdGetSession ftdSession = null;
        int found = 0;
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");

        synchronized (sessions) {
            for (Object entry : sessions.entrySet()) {
                Map.Entry next = (Map.Entry) entry;
                if (Intrinsics.areEqual(((FtdGetSession) next.getValue()).request.requestId, sessionId)) {
                    Object key = next.getKey();
                    Intrinsics.checkNotNullExpressionValue(key, "<get-key>(...)");
                    int clientId = ((Number) key).intValue();
                    ftdSession = (FtdGetSession) sessions.remove(Integer.valueOf(clientId));
                    found = 1;
                    break;
                }
            }

        }
        // With no match, ErrorException is thrown through sneakyThrow because this method does not
        // declare it.
        if (found == 0) {
            throw sneakyThrow(new ErrorException(ErrorCode.AS_FAILURE, "stopStreamingClientSession", "no matching session_id found!"));
        }

        // The stop runs after the lock is released; the session is already out of the map, so a
        // later onException for it is ignored.
        if (ftdSession != null) {
            ftdSession.stopTransfer(TransferStatus2.TRANSFER_STOPPED);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
