/*
 * Runs the receiving side of file transfers and keeps track of the transfer sessions that report
 * into it. Incoming requests arrive through the RequestDispatcher instances built in init.
 * Sessions report status through onStatusChanged and onTransferFinished, which forward events to
 * the TransferHost listener and move sessions between the active and suspended maps. A resume
 * request either attaches to a suspended session, rebuilds a session from saved database state, or
 * is parked until a running session with that id suspends. Wherever both locks are held,
 * suspendedSessions is locked before activeSessions, and pendingResumeRequests is only locked
 * inside suspendedSessions.
 */
package app.transfer3

import android.content.Context
import android.util.Base64

import app.future.ShareUtils
import perflog.PerformanceLogger
import logging.LoggerFactory
import app.transfer.ConnectionInfo
import app.transfer.PeerRole
import app.transfer.SecureIpConnectionInfo
import app.transfer.TransferRateLogger
import app.transfer2.ItemType
import app.upnp.control.ContextHelper
import fendarex.rcf.ConnectionHandle
import fendarex.rcf.ConnectionResponder
import fendarex.rcf.RcfServer
import fendarex.rcf.SocketListener
import fileshare.transfer.FileShareDeviceSessionInfo
import fileshare.transfer.ItemDescriptor
import fileshare.transfer.TransferHost

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb
import com.samsung.android.dalvovex.api.SuspendReason
import com.samsung.android.dalvovex.api.SuspendStatusDetails
import com.samsung.android.dalvovex.api.TransferStatusDetails
import com.samsung.android.dalvovex.api.TransferStatusType

import java.lang.ref.WeakReference

import javax.crypto.spec.SecretKeySpec

import org.json.JSONObject

/**
 * Acts as both the ItemSink and the TransferCallback for its sessions, so every
 * ReceiverTransferSession it creates or restores is handed this manager and reports back here.
 */
class ReceiverSessionManager(
    context: Context,
    @JvmField val db: TransferStateDb,
    private val ownerId: String,
    @JvmField val listener: TransferHost
) : ItemSink, TransferCallback {

    companion object {
        @JvmField
        val log = LoggerFactory.create("Receiver", "RECEIVER")

        /**
         * Returns true after disconnecting when either id is empty. On true, callers return at
         * once so no session state is touched for a malformed message.
         */
        fun isEmptySessionIdOrRequestIdAndReject(
            sessionId: String, requestId: String, connection: ConnectionHandle
        ): Boolean {
            if (sessionId.isEmpty() || requestId.isEmpty()) {
                log.e("isEmptySessionIdOrRequestIdAndReject") { "sessionId or requestId is not valid" }
                connection.disconnect()
                return true
            }
            return false
        }

        /**
         * Same contract as the check above, but only the request id is required.
         */
        fun isEmptyRequestIdAndReject(requestId: String, connection: ConnectionHandle): Boolean {
            if (requestId.isEmpty()) {
                log.e("isEmptyRequestIdAndReject") { "no requestId" }
                connection.disconnect()
                return true
            }
            return false
        }

        /**
         * A null connectionInfo means the handle has already lost its peer. The handle is
         * disconnected and null is returned, so callers can bail out with an elvis return.
         */
        fun getConnectionInfoOrReject(connection: ConnectionHandle): ConnectionInfo? {
            return connection.connectionInfo ?: run {
                log.w("getConnectionInfoOrReject") { "Connection disconnected unexpectedly, do not handle connection" }
                connection.disconnect()
                null
            }
        }
    }

    /**
     * Held weakly, so a released Context makes getContextOrReject return null and restoreSession
     * give up rather than keeping the Context alive.
     */
    private val contextRef = WeakReference(context)
    /**
     * All session maps are keyed by sessionId and each is guarded by synchronizing on the map
     * itself.
     */
    @JvmField val connectionSessions = mutableMapOf<String, PreviewSession>()
    @JvmField val incomingSessions = mutableMapOf<String, PrivatePreviewSession>()
    @JvmField val streamingSessionsCache = mutableMapOf<String, CustomFilesSession>()
    @JvmField val activeSessions = mutableMapOf<String, ReceiverTransferSession>()
    /**
     * Sessions whose transport was suspended. They move back to activeSessions in resumeTransfer
     * or are dropped on TRANSPORT_ERROR_RESUME_FAILED.
     */
    private val suspendedSessions = mutableMapOf<String, ReceiverTransferSession>()
    /**
     * Resume requests waiting for a running session to suspend, with at most one per sessionId.
     * They are consumed in the TRANSPORT_SUSPENDED branch of onStatusChanged.
     */
    private val pendingResumeRequests = mutableMapOf<String, ResumeTransferRequest>()

    @JvmField val server: SocketListener
    @JvmField val connector: ConnectionResponder
    @JvmField val discovery: RcfServer

    /**
     * RequestDispatcher is created with this manager, so all three components report back into it.
     */
    init {
        // the listener and the responder share one channel, discovery gets a second one
        val channel = RequestDispatcher(this)
        server = SocketListener(8487, channel)
        connector = ConnectionResponder(channel)
        discovery = RcfServer(context, channel, RequestDispatcher(this))
    }

    /**
     * Pass null when there is no connection to drop. restoreSession does this because it only
     * needs the Context.
     */
    fun getContextOrReject(connection: ConnectionHandle?): Context? {
        return contextRef.get() ?: run {
            log.e("getContextOrReject") { "context is null" }
            connection?.disconnect()
            null
        }
    }

    /**
     * An id present in both maps resolves to the active entry, since the active map is checked
     * first.
     */
    fun findSession(sessionId: String): ReceiverTransferSession? {
        synchronized(suspendedSessions) {
            synchronized(activeSessions) {
                return activeSessions[sessionId] ?: suspendedSessions[sessionId]
            }
        }
    }

    fun findActiveSession(sessionId: String): ReceiverTransferSession? {
        synchronized(activeSessions) {
            return activeSessions[sessionId]
        }
    }

    /**
     * The type checks run in order and the first match wins. The boolean passed to
     * onTransferPreviewFinish is true only for a PrivatePreviewSession. Any other session type is
     * reported as a custom-files result.
     */
    fun sendCustomFiles(session: CustomFilesSession, items: ArrayList<ItemDescriptor>) {
        if (session is PreviewSession) {
            listener.onTransferPreviewFinish(FileShareDeviceSessionInfo().apply { requestId = session.requestId }, items, false)
        } else if (session is PrivatePreviewSession) {
            listener.onTransferPreviewFinish(FileShareDeviceSessionInfo().apply { requestId = session.requestId }, items, true)
        } else {
            listener.onTransferCustomFilesFinish(FileShareDeviceSessionInfo().apply { requestId = session.requestId }, items)
        }
    }

    fun onResumeTransferRequest(connection: ConnectionHandle, message: JSONObject) {
        log.i("onResumeTransferRequest") { "message = ${message.toString(4)}" }
        val connectionInfo = getConnectionInfoOrReject(connection) ?: return
        log.e("onResumeTransferRequest") { "connection info = $connectionInfo}" }
        val sessionId = message.optString("SessionID")
        val requestId = message.optString("RequestID")
        if (isEmptySessionIdOrRequestIdAndReject(sessionId, requestId, connection)) return
        printSessions()

        // The suspended map stays locked through the whole decision, so a session cannot be
        // suspended and miss the request between the lookup and the parking below.
        synchronized(suspendedSessions) {
            val oldSession = suspendedSessions[sessionId]

            if (oldSession == null) {
                // A saved state is only restored when the id is neither suspended nor active.
                // Otherwise the running session's live state would be replaced.
                if (findActiveSession(sessionId) == null) {
                    log.i("onResumeTransferRequest") { "no ongoing or suspended session for requestId $requestId, try to restore saved session state" }

                    // restoreSession registers the rebuilt session in activeSessions itself, so
                    // the connection can be handed over directly.
                    val restoredSession = restoreSession(requestId, sessionId, connectionInfo)

                    if (restoredSession != null) {
                        log.e("onResumeTransferRequest") { "session restored for requestId $requestId" }
                        restoredSession.handleIncomingConnection(connection, message)
                        return
                    }
                }

                log.e("onResumeTransferRequest") { "no suspended session for requestId $requestId" }

                // Parked per sessionId. A newer request for the same session replaces the older
                // one. The TRANSPORT_SUSPENDED branch of onStatusChanged replays it.
                synchronized(pendingResumeRequests) {
                    pendingResumeRequests[sessionId] = ResumeTransferRequest(connection, message)
                }

                // This is reached either when an active session exists, or when no session is
                // active and nothing could be restored. In the second case the connection is
                // neither handled nor disconnected here.
                val ongoingSession = findActiveSession(sessionId)

                // Forcing the still-running session into suspension triggers the TRANSPORT_SUSPENDED
                // path, which picks up the parked request. If no session is active, the request
                // stays parked.
                ongoingSession?.forceSuspend(SuspendStatusDetails(SuspendReason.NETWORK_ERROR, ""))

                return
            }
            // The normal path: the suspended session takes over the new connection and message.
            oldSession.handleIncomingConnection(connection, message)
        }
    }

    override fun onStatusChanged(
        session: ReceiverTransferSession,
        status: TransferStatusType,
        details: TransferStatusDetails?,
        item: ItemDescriptor?
    ) {
        when (status) {
            // Without SuspendStatusDetails the session is left where it was, and only an error is
            // logged.
            TransferStatusType.TRANSPORT_SUSPENDED -> {
                if (details is SuspendStatusDetails) {
                    val requestId = session.copySessionInfo().requestId
                    val sessionId = session.sessionId
                    log.i("suspendTransfer") { "requestId = $requestId, sessionId = $sessionId" }
                    synchronized(suspendedSessions) {
                        // removeSession closes a secure IP connection, drops the id from every
                        // other map and flushes the performance logs. The session object is then
                        // kept alive in suspendedSessions for a later resume.
                        removeSession(session)
                        suspendedSessions[sessionId] = session
                        listener.onTransferSuspended(session.copySessionInfo(), details)
                        printSessions()

                        synchronized(pendingResumeRequests) {
                            // remove both reads and clears the parked request, so a request is
                            // replayed at most once even if the session suspends again.
                            val request = pendingResumeRequests.remove(sessionId)

                            if (request != null) {
                                log.i("suspendTransfer") { "found resume request" }
                                session.handleIncomingConnection(request.incomingConnection, request.message)
                            }
                        }
                    }
                } else {
                    log.e("onStatusChanged") { "[${session.requestId} suspend status details not provided!!!" }
                }
            }
            TransferStatusType.TRANSPORT_RESUMED -> {
                // resumeTransfer moves the session back from suspendedSessions to activeSessions
                // and notifies the listener.
                resumeTransfer(session)
            }
            TransferStatusType.TRANSPORT_ERROR_RESUME_FAILED -> {
                listener.onTransferResumeFailed(session.copySessionInfo())
                // After a failed resume the session is removed only from the suspended map.
                // removeSession is not called for this status.
                synchronized(suspendedSessions) { suspendedSessions.remove(session.sessionId) }
            }
            TransferStatusType.READY_FOR_TRANSPORT -> {
                listener.onTransferItemRequest(session.copySessionInfo(), item)
            }
            TransferStatusType.TRANSPORTING -> {
                listener.onTransferItemAccepted(session.copySessionInfo(), item)
            }
            TransferStatusType.TRANSPORT_FINISHED -> {
                listener.onTransferItemFinish(session.copySessionInfo(), item)
            }
            TransferStatusType.TRANSPORT_CANCELLED -> {
                listener.onTransferFinish(session.copySessionInfo())
                removeSession(session)
            }
            TransferStatusType.TRANSPORT_ERROR -> {
                // The failing item is wrapped in a one-element list, and null is passed for the
                // second argument.
                listener.onTransferItemError(session.copySessionInfo(), null, ShareUtils.asSingletonList(item))
                removeSession(session)
            }
            TransferStatusType.CUSTOM_CONTROL_FINISHED -> {
                listener.onTransferCustomFilesPreview(session.copySessionInfo())
            }
            else -> {
                log.e("onStatusChanged") { "The status type is not in use. -> $status" }
            }
        }
    }

    /**
     * A finished session is reported and then removed from every map, just like a cancelled one.
     */
    override fun onTransferFinished(session: ReceiverTransferSession) {
        log.i("onTransferFinished") { "transfer for session ${session.sessionId} is finished" }
        listener.onTransferFinished(session.copySessionInfo())
        removeSession(session)
    }

    /**
     * Both locks are held so the two listings reflect a single moment. The lock order matches
     * every other method that takes both.
     */
    fun printSessions() {
        synchronized(suspendedSessions) {
            synchronized(activeSessions) {
                log.d("printSessions") {"Ongoing sessions:"}
                activeSessions.values.forEach {
                    val session = it.copySessionInfo()
                    log.d("printSessions") {"    requestId = ${session.requestId}, sessionId = ${session.sessionId}"}
                }
                log.d("printSessions") {"Suspended sessions:"}
                suspendedSessions.values.forEach {
                    val session = it.copySessionInfo()
                    log.d("printSessions") {"    requestId = ${session.requestId}, sessionId = ${session.sessionId}"}
                }
            }
        }
    }

    /**
     * Each map is locked separately, so removal is not atomic across maps. Removing an id that a
     * map does not contain is a no-op, so sessions that were never registered in some maps are
     * fine.
     */
    fun removeSession(session: ReceiverTransferSession) {
        val connectionInfo = session.connectionInfo
        if (connectionInfo is SecureIpConnectionInfo) {
            connector.closeConnection(connectionInfo.remoteAddress)
        }
        synchronized(activeSessions) {
            activeSessions.remove(session.sessionId)
        }
        synchronized(connectionSessions) {
            connectionSessions.remove(session.sessionId)
        }
        synchronized(incomingSessions) {
            incomingSessions.remove(session.sessionId)
        }
        synchronized(streamingSessionsCache) {
            streamingSessionsCache.remove(session.sessionId)
        }
        PerformanceLogger.logTotalTime(session.sessionId)
        PerformanceLogger.logSummary(session.sessionId)
        PerformanceLogger.clearLogger(session.sessionId)
    }

    /**
     * Rebuilds a ReceiverTransferSession from rows in TransferStateDb and registers it as active.
     * Returns null when there is no Context or no saved state.
     */
    fun restoreSession(requestId: String, sessionId: String, connectionInfo: ConnectionInfo): ReceiverTransferSession? {
        val context = getContextOrReject(null) ?: return null
        // The saved row is keyed by a numeric request id, so requestId must parse as a Long,
        // otherwise toLong throws.
        val state = db.receiverSessionDao.getSavedSession(requestId.toLong())
        if (state != null) {
            val restoredSession = ReceiverTransferSession(context, db, state.sessionId, state.requestId.toString(), connectionInfo, state.downloadFolder, this)

            // Any unrecognised itemType falls back to File, e.g. "Folder" gives Folder, but
            // "Album" gives File.
            restoredSession.storageType = when (state.itemType) {
                "File" -> ItemType.File
                "Folder" -> ItemType.Folder
                else -> ItemType.File
            }
            restoredSession.fileIndexCounter = state.fileIndex
            restoredSession.currentDownloadFolder = state.rootFolder
            restoredSession.downloadFolder = state.downloadFolder
            val encKey = state.encryptionKey
            // The saved key is a JSON object holding an algorithm name and a Base64 key. With no
            // saved key, the restored session gets a null aesKey.
            restoredSession.aesKey =
                if (encKey == null) {
                    null
                } else {
                    val algorithm = encKey.getString("algorithm")
                    val key = Base64.decode(encKey.getString("key"), Base64.DEFAULT)
                    SecretKeySpec(key, algorithm)
                }
            // Every restored session is put into streaming mode.
            restoredSession.streamingMode = true
            restoredSession.sessionInfo.apply {
                this.sessionId = restoredSession.sessionId
                this.requestId = restoredSession.requestId
                this.totalSize = state.totalSize
                this.totalCount = state.totalCount.toLong()
                // The success count restarts at zero, and auto-accept is switched off for the
                // restored session.
                this.successCount = 0
                this.isAutoAccept = false
                this.isAccepted = state.isAlbumShare
                this.isPrivateShare = state.isPrivateShare
                this.deviceName = state.senderFriendlyName
                this.description = "ASF FileShare"
                this.transportDescription = ""
                this.serviceVersion = state.serviceVersion
                this.extras = JSONObject(state.senderMetadata)
                this.defaultFolder = state.downloadFolder
                this.appSessionId = state.appSessionId
                this.requestCustomControl = state.requestCustomControl
                this.processingSuccessfulFileCount = state.processingSuccessfulCount
                this.processingFailedFileCount = state.processingFailedCount
            }
            restoredSession.logger2.i("restoreSessionState") { "fileIndex = ${restoredSession.fileIndexCounter}" }
            // Copies each saved folder-name mapping into the session, key by key.
            state.rootFolderMap.keys().forEach { key ->
                restoredSession.folderNameMap[key] = state.rootFolderMap.getString(key)
            }
            (restoredSession.contextRef.get() as Context?)?.let { ctx ->
                val restoredCacheHelper = CacheHelper(ctx, state.totalCount, restoredSession.sessionId, state.requestId, restoredSession.storageType, restoredSession, restoredSession.getEncryptionParams())
                // Restores the CacheHelper's scan position when one was saved. Otherwise the
                // helper keeps its starting value.
                val scanState = db.cacheHelperDao.getScanState(state.requestId)
                if (scanState != null) {
                    restoredCacheHelper.scanIndex = scanState.scanIndex
                    CacheHelper.logger.i("restoreState") { "scanIndex = ${restoredCacheHelper.scanIndex}" }
                } else {
                    CacheHelper.logger.e("restoreState") { "no saved state for requestId = ${state.requestId}" }
                }
                // The saved scan state is deleted whether or not it was found, so these rows are
                // read only once.
                db.cacheHelperDao.deleteByRequestId(state.requestId)
                restoredSession.cacheFolderManager = restoredCacheHelper
            } ?: restoredSession.logger2.e("restoreCacheHelper") { "context is null" }
            // Rebuilds the completed, all-items and editWaitingItems lists from their saved JSON.
            ReceiverTransferSession.addItemsFromJson(state.receivedItems, restoredSession.completedItems)
            ReceiverTransferSession.addItemsFromJson(state.savedItems, restoredSession.allItems)
            ReceiverTransferSession.addItemsFromJson(state.ndeItems, restoredSession.editWaitingItems)

            // Each saved per-item streaming state becomes a ReceiverStreamingSession bound to the
            // restored session and its cache manager.
            val savedStreamingSessions = db.senderStreamingSessionDao.getByRequestId(state.requestId)

            savedStreamingSessions.forEach { savedItem ->
                val streamingSession = ReceiverStreamingSession(
                    restoredSession.requestId,
                    restoredSession.sessionId,
                    ContextHelper.parseItem(savedItem.item),
                    restoredSession,
                    restoredSession.streamingExecutor,
                    restoredSession.getEncryptionParams(),
                    restoredSession.cacheFolderManager,
                    true
                )

                streamingSession.run {
                    status = TransferStatusType.valueOf(savedItem.status)
                    bytesWritten = savedItem.written
                    lastPercentage = savedItem.lastProgress
                    progressListener = TransferRateLogger(PeerRole.RECEIVER, restoredSession.sessionId)
                    cachedPath = savedItem.suspendedCachePath
                    // First tries to reuse the cached partial file. If that fails a new file is
                    // created and bytesWritten is reset to 0, so the item restarts from its first
                    // byte. If creating the file also fails, the item is marked TRANSPORT_ERROR
                    // and the log below is skipped.
                    if (!restoreFileFromCache()) {
                        if (!createFile()) {
                            setStatus(TransferStatusType.TRANSPORT_ERROR, null)
                            return@run
                        } else {
                            bytesWritten = 0L
                        }
                    }
                    logger.d("constructor") { "status = $status, written = $bytesWritten, item = $transferItem, savePath = ${transferItem.savePath}" }
                }
                // The streaming session is added even when it was marked TRANSPORT_ERROR above.
                restoredSession.activeItems.add(streamingSession)
            }

            // Saved streaming rows are cleared once the sessions are rebuilt, which makes
            // restoring a given request id a one-time operation.
            db.senderStreamingSessionDao.deleteByRequestId(state.requestId)

            if (savedStreamingSessions.isEmpty()) {
                restoredSession.logger2.e("restoreStreamingSessionState") { "no saved streaming session state for requestId = ${state.requestId}" }
            }

            // The caller still holds the suspendedSessions lock here, so taking activeSessions
            // keeps the usual lock order.
            synchronized(activeSessions) {
                activeSessions[sessionId] = restoredSession
            }
            return restoredSession
        } else {
            log.e("restoreSession") { "no saved session state for requestId = $requestId" }
            return null
        }
    }

    /**
     * Called for TRANSPORT_RESUMED. It moves the session from the suspended map back to the active
     * map under both locks.
     */
    fun resumeTransfer(session: ReceiverTransferSession) {
        val requestId = session.copySessionInfo().requestId
        val sessionId = session.sessionId
        log.i("resumeTransfer") { "requestId = $requestId, sessionId = $sessionId" }
        synchronized(suspendedSessions) {
            synchronized(activeSessions) {
                val suspendedSession = suspendedSessions.remove(sessionId)
                if (suspendedSession != null) {
                    activeSessions[sessionId] = suspendedSession
                } else {
                    log.w("resumeTransfer") { "no suspended session found" }
                }
            }
        }
        // The listener is notified even when no suspended entry was found, in which case the
        // session is not added to activeSessions.
        listener.onTransferResumed(session.copySessionInfo())
        printSessions()
    }
}
