/*
 * Sends one item's bytes to an outgoing RCF session in 512 KiB chunks and turns each step into a
 * status change that a listener, a rate logger and a timeout timer react to. start creates the
 * rate logger, moves to READY_FOR_TRANSPORT, seeks the stream to the resume offset and only then
 * runs the send loop. send and setStatus share status under statusLock, so a stop or suspend
 * recorded from another thread ends the loop at its next check. saveState writes sentBytes,
 * lastPercent and the status name to the database as one row.
 */
package transfer.progress

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb
import com.samsung.android.dalvovex.api.TransferStatusDetails
import com.samsung.android.dalvovex.api.TransferStatusType
import app.session2.SenderItem
import kotlin.jvm.internal.Ref.LongRef as m_2
import app.upnp.action.SessionTimerTask
import logging.LoggerFactory
import perflog.PerformanceLogger
import fendarex.rcf.FileOutgoingSession
import fendarex.rcf.RcfSession
import app.fendarex.state.SenderStreamingSessionState
import app.session.StateInsertionAdapter
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl
import upnp.server.TimeoutTask
import timing.TaskRecord
import app.transfer.PeerRole
import app.transfer.TransferRateLogger
import java.util.Timer
import java.util.UUID
import kotlin.math.min

/**
 * Streams a file's data to an RCF session and reports the transfer status
 */
class SenderStreamingSession(
    val transferId: Long,
    val sessionId: String,
    @JvmField val transferInfo: SenderItem,
    val statusListener: TransferCallback,
    val sender: Boolean
) {
    @JvmField val logger = LoggerFactory.createWithPrefix(
        "SenderStreamingSession", "SENDER",
        "$transferId | ${transferInfo.name}"
    )

    /**
     * Bytes already delivered, which is also the file position the next read starts from; seek
     * sets it and each successful write advances it.
     */
    @JvmField
    var sentBytes: Long = 0L
    /**
     * Percent last reported to the listener; it changes only when a notification goes out, and
     * saveState persists it.
     */
    @JvmField
    var lastPercent: Int = 0
    /**
     * Time of the last listener notification; starting at zero makes the first measured interval
     * very large.
     */
    private var lastUpdateTime = 0L
    /**
     * Timeout timer, replaced on each notification while the transfer is active.
     */
    private var timer: Timer? = null
    @JvmField
    var progressListener: TransferRateLogger? = null
    /**
     * Repeating keep-alive timer, created only for file sessions and cancelled once the status
     * becomes finished or suspended.
     */
    private var keepAliveTimer: Timer? = null

    @JvmField
    val fileReadTrace = TaskRecord(sessionId, "File Read", UUID.randomUUID().toString())

    @JvmField
    val dataSendTrace = TaskRecord(sessionId, "Data Send", UUID.randomUUID().toString())
    @JvmField
    var status: TransferStatusType = TransferStatusType.TRANSPORT_NOT_STARTED
    /**
     * Guards status and the whole body of setStatus, so status checks and transitions from
     * different threads do not interleave.
     */
    @JvmField
    val statusLock = Any()

    fun saveState(transferDb: TransferStateDb) {
        logger.logInfoVerbose("saveState", "saving state, sent = $sentBytes")

        // The insert runs inside one transaction that is marked successful only after the insert
        // returns, while endTransaction in finally ends it whether or not the insert threw.
        val dao = transferDb.dispatcher
        val database = dao.executorService as TransferStateDb_Impl
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (dao.readyAsyncCalls as StateInsertionAdapter).insert(
                SenderStreamingSessionState(
                    transferId, sessionId, transferInfo.toJson(), sentBytes, lastPercent, status.name
                )
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * @param offset : new offset to seek this file stream to
     *
     * return true if seek offset successfully
     */
    fun seek(offset: Long): Boolean {
        logger.logDebug(
            "seek", "offset = $offset, mSent = $sentBytes, diff = ${sentBytes - offset}"
        )
        // Only a FileInputStream can be repositioned here; any other stream yields -1, which fails
        // the check for any non-negative offset.
        val input = transferInfo.stream.inputStream
        val position = if (input is java.io.FileInputStream) input.channel.position(offset).position() else -1L
        if (position != offset) {
            logger.logError("seek", "failed to seek to $offset, file position = $position")
            // A failed seek is a transport error, and start then skips send.
            setStatus(TransferStatusType.TRANSPORT_ERROR, null)
            return false
        }
        // sentBytes follows the new position, so chunk sizes and percentages count from the resume
        // offset.
        sentBytes = offset
        return true
    }

    fun send(outgoingSession: RcfSession) {
        val buffer = ByteArray(524288)
        outgoingSession.writeHeader()
        if (outgoingSession is FileOutgoingSession) {
            // The keep-alive task first runs 20 s after sending begins and repeats every 20 s
            // until setStatus cancels it.
            val keepAlive = m_2()
            Timer().also {
                it.schedule(
                    SessionTimerTask(
                        this,
                        keepAlive,
                        4
                    ), 20000, 20000
                )
                keepAliveTimer = it
            }
        }
        while (true) {
            synchronized(statusLock) {
                // Checked once per chunk, so a stop or suspend from another thread takes effect
                // before the next read.
                if (isFinished(status) || status.isSuspended()) {
                    logger.logError(
                        "send",
                        "streaming session is already stopped or suspended"
                    )
                    return
                }
            }
            // Reads at most what remains, capped at the buffer size. With size 1,200,000 and
            // 1,048,576 already sent, the chunk is 151,424 bytes.
            val chunkSize =
                min(transferInfo.size - sentBytes, 524288L)
                    .toInt()
            PerformanceLogger.startTiming(fileReadTrace)
            val readCount = try {
                transferInfo.stream.readInto(chunkSize, buffer)
            } finally {
                PerformanceLogger.stopTiming(fileReadTrace)
            }

            // A negative count ends the transfer with an error status, which also closes the
            // stream.
            if (readCount < 0) {
                logger.logError(
                    "send",
                    "FATAL, read $readCount bytes, total sent: $sentBytes bytes"
                )
                setStatus(TransferStatusType.TRANSPORT_ERROR, null)
                return
            }

            PerformanceLogger.startTiming(dataSendTrace)
            val sendSuccessfully = try {
                outgoingSession.writeRaw(readCount, buffer)
            } finally {
                PerformanceLogger.stopTiming(dataSendTrace)
            }
            // On a failed write the loop returns without changing status.
            if (!sendSuccessfully) {
                logger.logError("send", "FATAL, network error when sending data")
                return
            }
            sentBytes += readCount
            // Exact equality ends the loop; the finished status closes the stream and stops both
            // timers before the session is flushed.
            if (sentBytes == transferInfo.size) {
                // the whole file has been transferred
                PerformanceLogger.logPartialResult(fileReadTrace)
                PerformanceLogger.logPartialResult(dataSendTrace)
                logger.logInfoVerbose(
                    "send",
                    "[${transferInfo.name}] whole file has been sent"
                )
                // Mark transfer is finished
                setStatus(TransferStatusType.TRANSPORT_FINISHED, null)
                outgoingSession.flush()
                return
            }

            // Every chunk reports TRANSPORTING; setStatus throttles these, so most calls do not
            // reach the listener.
            setStatus(TransferStatusType.TRANSPORTING, null)
        }
    }

    fun setStatus(newStatus: TransferStatusType, details: TransferStatusDetails?) {
        synchronized(statusLock) {
            // Finished states are terminal: once one is reached, every later status is logged and
            // dropped.
            if (!isFinished(status)) {
                if (status.isSuspended() && newStatus == TransferStatusType.TRANSPORTING) {
                    // A suspended transfer ignores TRANSPORTING updates
                    logger.logInfoVerbose(
                        "setStatus", "skipped TRANSPORTING for suspended transfer"
                    )
                    return
                }
                if (status != newStatus) {
                    logger.logInfoVerbose(
                        "setStatus",
                        "${status.name} -> ${newStatus.name}"
                    )
                }
                status = newStatus
                // closeAll runs only on the first transition into a finished state, errors
                // included, because later calls are skipped above.
                if (isFinished(newStatus)) {
                    transferInfo.stream.closeAll()
                }
                if (isFinished(newStatus) || newStatus.isSuspended()) {
                    keepAliveTimer?.also {
                        it.cancel()
                        logger.logInfoVerbose("cancelStreamingKeepAliveTimer", "")
                    }
                }

                val currentTime = System.currentTimeMillis()
                val updateInterval = currentTime - lastUpdateTime
                // Progress is a whole percent rounded down. For example, 3,000 of 7,000 bytes
                // gives 42. An empty item counts as 100, as on the receiving side.
                val currentPercent =
                    if (transferInfo.size == 0L) 100 else ((sentBytes * 100) / transferInfo.size).toInt()
                // A new percent is reported only if more than 50 ms have passed, any status other
                // than TRANSPORTING always reports, and otherwise a report is forced after 15 s.
                // For example, 40% at t=0 then 41% at t=30 ms is dropped, and lastPercent stays
                // 40, so the next change can still report.
                val percentChanged = currentPercent != lastPercent && updateInterval > 50
                val shouldUpdate =
                    percentChanged || status != TransferStatusType.TRANSPORTING || updateInterval > 15000
                if (shouldUpdate) {
                    lastPercent = currentPercent
                    lastUpdateTime = System.currentTimeMillis()
                    statusListener.onStatusChanged(
                        this,
                        newStatus,
                        details,
                        ItemProgress(sentBytes, currentPercent, transferInfo)
                    )
                    // The rate logger sees only progress and completion, and only for updates that
                    // were reported.
                    when (newStatus) {
                        TransferStatusType.TRANSPORTING -> progressListener?.logProgress(sentBytes)
                        TransferStatusType.TRANSPORT_FINISHED -> progressListener?.logFinished(
                            sentBytes
                        )

                        else -> {}
                    }
                    // Reschedule the timeout timer on every progress update;
                    // stop it once the transfer is finished or suspended.
                    if (isFinished(newStatus) || newStatus.isSuspended()) {
                        // Finished or suspended transfers drop the timer, so no timeout fires
                        // afterwards.
                        timer?.also {
                            it.cancel()
                            timer = null
                        }
                    } else {
                        // The 15 s timeout restarts only when a notification goes out, so
                        // throttled calls do not push it back.
                        timer?.also { it.cancel() }
                        timer = Timer().also {
                            it.schedule(TimeoutTask(7, this), 15000L)
                        }
                    }
                }
            } else {
                logger.logInfoVerbose(
                    "setStatus",
                    "skipped ${newStatus.name} after ${status.name}"
                )
            }
        }
    }

    fun start(outgoingSession: RcfSession, offset: Long) {
        // The rate logger is set before any status change, so later TRANSPORTING and finished
        // reports reach it.
        progressListener = TransferRateLogger(PeerRole.SENDER, sessionId)
        // READY_FOR_TRANSPORT is recorded before seeking, so a seek error follows it as an
        // ordinary transition.
        setStatus(TransferStatusType.READY_FOR_TRANSPORT, null)
        if (seek(offset)) {
            send(outgoingSession)
        }
    }

    companion object {

        @JvmStatic
        fun isFinished(status: TransferStatusType): Boolean {
            // Finished means a code of at least 4, excluding TRANSPORT_RESUMED and suspended
            // states, which stay active.
            return status.code >= 4 &&
                    status != TransferStatusType.TRANSPORT_RESUMED &&
                    !status.isSuspended()
        }
    }
}
