/*
 * Tracks the transfer items an FTCP streaming server serves and reports their status changes to a
 * TransportStatusHandler. addFilePath registers an item as pending, onPayloadSent acknowledges a
 * session's payload and turns its byte counts into throttled progress reports, and cancellation,
 * network errors and stopStreamingServer drop items and sessions. Items are matched to sessions
 * through the URL stored in the item's name, which is also the key of sessions, while
 * transferItems is keyed by title. Where locks nest, pendingTransfers is taken before sessions and
 * transferItems, and lock guards only serverConfig.
 */
package app.solsalix.server

import android.net.Uri
import android.os.ParcelFileDescriptor
import app.edit.ConnectionMode
import app.fileshare2.TransferItem
import app.solsalix.TransportStatusHandler
import app.streaming.IncomingSession
import app.streaming.NetworkErrorCode
import app.streaming.ServerConfigInfo
import app.streaming.StreamingManager
import app.streaming.StreamingServer
import app.util.AppLogger
import app.util.IntervalChecker
import com.samsung.android.dalvovex.api.TransferStatusType
import com.samsung.android.upnp.common.ErrorException
import fileshare.transfer.TransferStatus2
import logging.LoggerFactory
import errors.ErrorCode
import upnp.server.NetworkLayer

/**
 * Manages the FTCP streaming server and the state
 * of the transfer items it serves.
 */
class FtcpTransferManager {

    /**
     * Guards serverConfig reads and writes; the collections use their own monitors.
     */
    @JvmField val lock = Any()
    @JvmField var serverConfig: ServerConfigInfo? = null
    @JvmField var listener: TransportStatusHandler? = null
    @JvmField val pendingTransfers = ArrayList<TransferItem>()
    @JvmField val sessions = HashMap<String, TransferSession>()
    val transferItems: MutableMap<String, TransferItem> = HashMap()
    /**
     * Throttles progress reports: updateProgress resets its startTime from
     * System.currentTimeMillis() each time it reports.
     */
    val watchdog = IntervalChecker(15000, "FtcpStreamingServer")

    companion object {
        @JvmField val LOG: AppLogger = LoggerFactory.create("FtcpStreamingServer", "FTCP")
    }

    fun addFilePath(title: String?, path: String?, descriptor: ParcelFileDescriptor?, uri: Uri?, url: String?, mimeType: String?, totalBytes: Long, direction: ConnectionMode?): ErrorCode {
        LOG.logInfoVerbose("addFilePath", "Adding uri...")
        if (url == null || url.isEmpty() || descriptor == null) {
            LOG.logError("addFilePath", "Streaming URL or file descriptor is Invalid !")
            return ErrorCode.AS_FAILURE
        }
        // An item already pending under this URL is reused and has its status, counters and
        // progress reset.
        var transferItem = findTransferByUrl(url)
        if (transferItem == null) {
            transferItem = TransferItem()
        }
        transferItem.path = path
        transferItem.title = title
        transferItem.mimeType = mimeType
        transferItem.totalBytes = totalBytes
        transferItem.descriptor = descriptor
        transferItem.uri = uri
        transferItem.name = url
        transferItem.status = TransferStatusType.TRANSPORT_NOT_STARTED
        transferItem.transferredBytes = 0L
        transferItem.progress = 0
        // A null direction or title throws here or below, after the item's other fields have
        // already been overwritten.
        transferItem.direction = direction!!
        synchronized(pendingTransfers) { pendingTransfers.add(transferItem) }
        synchronized(transferItems) { transferItems.put(title!!, transferItem) }
        return ErrorCode.AS_SUCCESS
    }

    fun cancelSession(serverId: Int, sessionId: Int) {
        // Any cancelled session is reported to the listener as an error.
        val unsupportedStatus = TransferStatusType.TRANSPORT_ERROR
        synchronized(pendingTransfers) {
            synchronized(sessions) {
                val transferSession = findSession(serverId, sessionId)
                if (transferSession != null) {
                    transferSession.close()
                    sessions.remove(transferSession.url)
                    val url = transferSession.url
                    // The session's URL leads to its pending item, which is then dropped from
                    // pendingTransfers and transferItems after the listener is told.
                    val transferItem = findTransferByUrl(url!!)
                    if (transferItem != null) {
                        pendingTransfers.remove(transferItem)
                        notifyStatus(transferItem, unsupportedStatus)
                        synchronized(transferItems) { transferItems.remove(transferItem.title) }
                    }
                }
            }
        }
    }

    /**
     * Matches items by title equal to sessionId and by path; the iterator allows removal while
     * scanning, and each match is reported with the given type and has its session, looked up by
     * the item's URL, closed and removed.
     */
    fun removeTransfers(path: String?, sessionId: String, type: TransferStatusType) {
        synchronized(pendingTransfers) {
            val iterator = pendingTransfers.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.title == sessionId && next.path == path) {
                    iterator.remove()
                    notifyStatus(next, type)
                    synchronized(transferItems) { transferItems.remove(sessionId) }
                    synchronized(sessions) {
                        val session = sessions[next.name]
                        if (session != null) {
                            session.close()
                            sessions.remove(next.name)
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan returning the first session whose server id and session id both match, or null.
     */
    fun findSession(serverId: Int, sessionId: Int): TransferSession? {
        synchronized(sessions) {
            for (entry in sessions.entries) {
                val key = entry.key
                val session = sessions[key]
                if (session != null &&
                    (session.session).server.serverId == serverId &&
                    (session.session).sessionId == sessionId
                ) return session
            }
            return null
        }
    }

    /**
     * Throws ErrorException when no server config exists, or when no running server shares a
     * subnet with ipAddr; otherwise returns that first matching server's port.
     */
    @Throws(ErrorException::class)
    fun getServerPort(ipAddr: String): Int {
        val connections = synchronized(lock) {
            serverConfig?.connections
                ?: throw ErrorException(ErrorCode.AS_SL_SERVER_NOT_FOUND, "getServerPort", "Server config is null, call after termination? Before initialization?")
        }
        for (streamingServer in connections as ArrayList<StreamingServer?>) {
            if (NetworkLayer.isSameSubnet(streamingServer!!.bindAddress, ipAddr) && streamingServer.isRunning)
                return streamingServer.port
        }
        throw ErrorException(ErrorCode.AS_SL_SERVER_NOT_FOUND)
    }

    fun findTransferByUrl(url: String): TransferItem? {
        synchronized(pendingTransfers) {
            for (item in pendingTransfers) {
                if (item.name == url) return item
            }
            return null
        }
    }

    /**
     * Returns without change when either the item's current or the requested status is
     * TRANSPORT_FINISHED, or when no listener is set; otherwise the listener gets a new
     * TransferItem holding the item's field values.
     */
    fun notifyStatus(item: TransferItem, status: TransferStatusType) {
        if (item.status == TransferStatusType.TRANSPORT_FINISHED ||
            status == TransferStatusType.TRANSPORT_FINISHED
        ) return
        val handler = listener ?: return
        item.status = status
        val itemCopy = TransferItem()
        itemCopy.path = item.path
        itemCopy.title = item.title
        itemCopy.mimeType = item.mimeType
        itemCopy.totalBytes = item.totalBytes
        itemCopy.errorCode = item.errorCode
        itemCopy.descriptor = item.descriptor
        itemCopy.uri = item.uri
        itemCopy.name = item.name
        itemCopy.status = item.status
        itemCopy.transferredBytes = item.transferredBytes
        itemCopy.progress = item.progress
        itemCopy.direction = item.direction
        itemCopy.deviceName = item.deviceName
        itemCopy.retryCount = item.retryCount
        itemCopy.thumbnail = item.thumbnail
        handler.onTransportStatusChanged(itemCopy)
    }

    /**
     * A null session is only logged; otherwise the matching session is cancelled and its item
     * reported as an error.
     */
    @Synchronized
    fun onException(server: StreamingServer, session: IncomingSession?, errorCode: NetworkErrorCode) {
        if (session == null) {
            LOG.logError("onException", "Session is null!")
            return
        }
        LOG.logInfoVerbose("onException", ((errorCode.name + " For server_id=") + server.serverId) + " session_id=" + session.sessionId)
        cancelSession(server.serverId, session.sessionId)
    }

    /**
     * Marks and reports every title-keyed item as an error, then empties all collections and drops
     * the listener's subscriptions.
     */
    @Synchronized
    fun onNetworkException(ip: String) {
        LOG.logError("onNetworkException", "Notifying network exception to [ip] $ip")
        synchronized(transferItems) {
            val iterator = transferItems.values.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                item.status = TransferStatusType.TRANSPORT_ERROR
                notifyStatus(item, TransferStatusType.TRANSPORT_ERROR)
                iterator.remove()
            }
        }
        synchronized(pendingTransfers) { pendingTransfers.clear() }
        synchronized(sessions) { sessions.clear() }
        listener?.removeAllSubscriptions()
    }

    /**
     * A failed acknowledgement is only logged, so progress is still updated.
     */
    fun onPayloadSent(session: IncomingSession, payloadType: Int) {
        val transferSession: TransferSession?
        synchronized(sessions) {
            transferSession = findSession(session.server.serverId, session.sessionId)
            if (transferSession == null) {
                LOG.logError("onPayloadSent", ("session for server id [" + session.server.serverId) + "] session id [" + session.sessionId + "] not found!")
                return
            }
            try {
                transferSession.acknowledge(payloadType)
            } catch (e: ErrorException) {
                LOG.logError("onPayloadSent", "Send Payload response failed!")
            }
        }
        var itemFound: TransferItem? = null
        var progressUpdated: Boolean
        synchronized(pendingTransfers) {
            val url = transferSession!!.url
            // If the item has already been removed, nothing is reported.
            val transferItem = findTransferByUrl(url!!) ?: return
            itemFound = transferItem
            progressUpdated = updateProgress(itemFound!!, transferSession!!)
        }
        // The listener is called outside the collection locks.
        if (progressUpdated) notifyStatus(itemFound!!, itemFound!!.status)
    }

    /**
     * Stops the servers outside the lock, then clears all collections without notifying the
     * listener.
     */
    fun stopStreamingServer() {
        LOG.logInfoBuffered("stopStreamingServer", "")
        var hasConfig: Boolean
        var config: ServerConfigInfo?
        synchronized(lock) {
            config = serverConfig
            hasConfig = config != null
        }
        if (hasConfig) {
            StreamingManager.stopServers(config!!)
            synchronized(lock) { serverConfig = null }
        }
        synchronized(pendingTransfers) { pendingTransfers.clear() }
        synchronized(transferItems) { transferItems.clear() }
        synchronized(sessions) { sessions.clear() }
    }

    /**
     * Example: 500 of 2000 bytes gives progress 25; if the item already holds 25 and the interval
     * has not passed it returns false, otherwise it stores 25, marks TRANSPORTING and resets the
     * watchdog. A zero total gives progress 0.
     */
    fun updateProgress(item: TransferItem, transferSession: TransferSession): Boolean {
        val totalTransferred = transferSession.transferredBytes
        item.transferredBytes = totalTransferred
        val transferTotalSize = transferSession.totalBytes
        val progress = if (transferTotalSize > 0L) ((100 * totalTransferred) / transferTotalSize).toInt() else 0
        // Updates only on progress gain, or whenever the interval has passed
        if ((item.progress >= 100 || item.progress >= progress) && !watchdog.isTimePassed) {
            return false
        }
        item.progress = progress
        item.totalBytes = transferTotalSize
        item.status = if (progress == 100) TransferStatusType.TRANSPORT_FINISHED else TransferStatusType.TRANSPORTING
        watchdog.startTime = System.currentTimeMillis()
        val transferRequest = transferSession.listener
        if (transferRequest != null) {
            val now = transferSession.transferredBytes
            // Completion here depends on exact byte equality, not on the rounded percentage; 1999
            // of 2000 bytes yields 99.
            when (if (now == transferTotalSize) TransferStatus2.TRANSFER_COMPLETED else TransferStatus2.TRANSFER_IN_PROGRESS) {
                TransferStatus2.TRANSFER_COMPLETED -> transferRequest.logFinished(now)
                TransferStatus2.TRANSFER_IN_PROGRESS -> transferRequest.logProgress(now)
                else -> {}
            }
        }
        return true
    }
}
