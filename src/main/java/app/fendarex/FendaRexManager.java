/*
 * Static entry point that holds one receiver manager and one sender registry for the whole process
 * and routes calls to them. startReceiver and startSender create each only on the first call. The
 * session calls (get info, cancel, force stop, remove peer) only log an error while the receiver
 * is still null. Each method copies the static field into a local once, so its null check and its
 * use see the same instance. stopSender shuts down every sender session and clears the field, and
 * deleteSavedState works only on the database and context it is given.
 */
package app.fendarex;

import android.content.Context;

import app.fileshare2.DeviceEventObserver;
import app.session2.SessionRegistry;
import app.transfer3.ReceiverSessionManager;
import app.transfer3.ReceiverTransferSession;
import app.transfer4.SenderCustomFilesSession;
import app.transfer4.SenderPreviewSession;
import app.transfer4.SenderPrivatePreviewSession;
import app.transfer4.SenderTransferSession;
import app.util.AppLogger;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.dalvovex.api.TransferStatusType;

import fendarex.rcf.RcfServer;

import fileshare.transfer.CacheFolderUtils;
import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.ReceiverUtils;
import fileshare.transfer.TransferHost;
import fileshare.transfer.TransferStatus2;

import transfer.task.RunnableTask;

import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import logging.LoggerFactory;

public abstract class FendaRexManager {

    /**
     * Shared logger used for the "not initialized" errors; per-session lookup errors go to the
     * receiver's own log instead.
     */
    public static final AppLogger logger = LoggerFactory.create(
            "FendaRexAPI", "FENDAREX");
    /**
     * Null until startReceiver stores a started manager here; nothing in this class clears it
     * again.
     */
    public static ReceiverSessionManager receiver;
    /**
     * Set by startSender and reset to null by stopSender.
     */
    public static SessionRegistry sender;

    /**
     * Returns the information of the receiver session with the given id,
     * or null when the receiver is not initialized or no such session exists.
     */
    public static FileShareDeviceSessionInfo getSessionInfo(String sessionId) {
        ReceiverSessionManager rcv = receiver;
        if (rcv == null) {
            logger.logError("getReceiverSession", "receiver is not initialized");
            return null;
        }
        FileShareDeviceSessionInfo info = null;
        // A missing session yields null just like an uninitialized receiver, so callers can only
        // tell the two apart through the log.
        ReceiverTransferSession session = rcv.findSession(sessionId);
        if (session == null) {
            rcv.log.logError("getSessionInfo", "no session for session id " + sessionId);
        } else {
            info = session.copySessionInfo();
        }
        return info;
    }

    /**
     * Cancels the receiver session with the given id.
     *
     * @param sessionId the session id to cancel
     */
    public static void cancelSession(final String sessionId) {
        ReceiverSessionManager rcv = receiver;
        if (rcv == null) {
            logger.logError("cancelReceiverSession", "receiver is not initialized");
            return;
        }
        rcv.log.logInfoVerbose("cancelSession", "canceling session " + sessionId);
        final ReceiverTransferSession session = rcv.findSession(sessionId);
        if (session == null) {
            rcv.log.logError("cancelSession", "no session for session id " + sessionId);
        } else {
            // A plain cancel reports TRANSPORT_CANCELLED, while forceStopSession uses the same
            // lookup but reports an error status.
            session.cancel(TransferStatusType.TRANSPORT_CANCELLED);
        }
    }

    /**
     * Force stops the receiver session with the given id.
     * A memory-full error is reported to the session as such, any other error as a transport error.
     *
     * @param sessionId the session id to stop
     * @param errorStatus the error that caused the stop
     */
    public static void forceStopSession(final String sessionId, final TransferStatus2 errorStatus) {
        ReceiverSessionManager rcv = receiver;
        if (rcv == null) {
            logger.logError("forceStopReceiverSession", "receiver is not initialized");
            return;
        }
        rcv.log.logInfoVerbose("forceStopSession", "force stopping session " + sessionId);
        final ReceiverTransferSession session = rcv.findSession(sessionId);
        if (session == null) {
            rcv.log.logError("forceStopSession", "no session for session id " + sessionId);
        } else {
            TransferStatusType status = TransferStatusType.TRANSPORT_ERROR;
            // Only RECEIVER_MEMORY_FULL is passed through; a null errorStatus or any other value
            // falls back to TRANSPORT_ERROR.
            if (errorStatus == TransferStatus2.RECEIVER_MEMORY_FULL) {
                status = TransferStatusType.RECEIVER_MEMORY_FULL;
            }
            session.cancel(status);
        }
    }

    /**
     * Creates the receiver manager on the first call only; later calls ignore their arguments and
     * just log again.
     */
    public static void startReceiver(
            final Context context,
            final TransferStateDb transferStateDb,
            final String accountId,
            final TransferHost transferHost) {
        if (receiver == null) {
            ReceiverSessionManager rcv = new ReceiverSessionManager(
                    context, transferStateDb, accountId, transferHost);
            // The server and the connector are both started before the manager is stored in the
            // static field, so the other methods never see a receiver whose parts are not yet
            // running.
            rcv.server.start();
            rcv.connector.start();
            receiver = rcv;
        }
        logger.logInfoVerbose("startReceiver", "receiver started");
    }

    public static void startSender(
            final Context context,
            final TransferStateDb transferStateDb,
            final DeviceEventObserver serviceListener) {
        // Same once-only rule as startReceiver: a second call keeps the existing registry and its
        // original listener.
        if (sender == null) {
            sender = new SessionRegistry(context, transferStateDb, serviceListener);
        }
        logger.logInfoVerbose("startSender", "sender started");
    }

    public static void stopSender() {
        SessionRegistry sms = sender;
        if (sms == null) {
            return;
        }
        // Each of the four session maps is locked on itself, its sessions are shut down and the
        // map is cleared, one map at a time, so only one of these locks is held at once.
        synchronized (sms.sessionsById) {
            for (Map.Entry<String, SenderTransferSession> entry : sms.sessionsById.entrySet()) {
                entry.getValue().shutdown();
            }
            sms.sessionsById.clear();
        }
        synchronized (sms.typeBSessions) {
            for (Map.Entry<String, SenderCustomFilesSession> entry : sms.typeBSessions.entrySet()) {
                entry.getValue().shutdown();
            }
            sms.typeBSessions.clear();
        }
        synchronized (sms.typeCSessions) {
            for (Map.Entry<String, SenderPreviewSession> entry : sms.typeCSessions.entrySet()) {
                entry.getValue().shutdown();
            }
            sms.typeCSessions.clear();
        }
        synchronized (sms.typeDSessions) {
            for (Map.Entry<String, SenderPrivatePreviewSession> entry : sms.typeDSessions.entrySet()) {
                entry.getValue().shutdown();
            }
            sms.typeDSessions.clear();
        }
        // Cleared only after every map is drained, so a later startSender builds a new registry
        // rather than reusing the emptied one.
        sender = null;
        logger.logInfoVerbose("stopSender", "sender stopped");
    }

    /**
     * Delete request data from the database and the file system.
     *
     * @param requestId the request's unique ID.
     */
    public static void deleteSavedState(Context context, long requestId, TransferStateDb transferStateDb) {
        logger.logInfoVerbose("deleteSavedState", "requestId = " + requestId);
        // Rows keyed by requestId are deleted from five tables in the calling thread, then
        // ReceiverUtils and CacheFolderUtils handle the saved files and the suspended folder; none
        // of this depends on the receiver or sender having been started.
        transferStateDb.getReceiverStreamingSessionDao().deleteByRequestId(requestId);
        transferStateDb.getDispatcher().deleteByRequestId(requestId);
        transferStateDb.getCacheHelperDao().deleteByRequestId(requestId);
        transferStateDb.getReceiverSessionDao().deleteByRequestId(requestId);
        transferStateDb.getSenderStreamingSessionDao().deleteByRequestId(requestId);
        ReceiverUtils.deleteSavedStateAsync(requestId, context);
        CacheFolderUtils.removeSuspendedFolder(requestId, context);
    }

    /**
     * Removes the given peer on the receiver's server thread.
     *
     * @param localPeerId the ID of the peer that must be removed.
     */
    public static void removePeer(String localPeerId) {
        ReceiverSessionManager rcv = receiver;
        if (rcv == null) {
            logger.logError("removePeer", "receiver is not initialized");
            return;
        }
        // The removal runs as a task submitted to the server's tagLogger executor rather than on
        // the caller's thread.
        RcfServer rcfServer = rcv.discovery;
        try {
            rcfServer.tagLogger.submit(new RunnableTask(rcfServer, 12, localPeerId));
        } catch (RejectedExecutionException e) {
            RcfServer.logger.logError("removePeer", "Server thread is shut down");
        }
    }

}
