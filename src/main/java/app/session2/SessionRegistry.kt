/*
 * Tracks live sender sessions in maps keyed by session id, with one map for each session type and
 * a separate map for transfer sessions that are suspended. registerSession picks the map by
 * runtime type. onTransferStatusChanged forwards each status to the listener and, depending on the
 * status ordinal, removes a transfer session, moves it into the suspended map or moves it back.
 * Each map is guarded by synchronizing on the map itself, and where two locks are held,
 * sessionsById is always taken before suspendedSessions. The context is held only through a weak
 * reference.
 */
package app.session2

import android.content.Context
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb
import com.samsung.android.dalvovex.api.SuspendStatusDetails
import com.samsung.android.dalvovex.api.TransferStatusDetails
import app.transfer.IpConnectionInfo
import app.fileshare2.DeviceEventObserver as ServiceListener
import app.fileshare2.TransferItem
import logging.LoggerFactory
import app.transfer4.BaseSenderSession
import app.transfer4.SenderCustomFilesSession
import app.transfer4.SenderPreviewSession
import app.transfer4.SenderPrivatePreviewSession
import app.transfer4.SenderTransferSession
import perflog.PerformanceLogger
import app.transfer5.TransferEventHandler
import java.lang.ref.WeakReference

/**
 * Keeps track of the sender sessions.
 */
class SessionRegistry {

    /**
     * Custom-files sessions, keyed by the string form of their sessionId; LinkedHashMap keeps
     * registration order when the map is iterated.
     */
    @JvmField
    val typeBSessions = java.util.LinkedHashMap<String, SenderCustomFilesSession>()

    /**
     * Preview sessions, keyed like typeBSessions and guarded by their own monitor.
     */
    @JvmField
    val typeCSessions = java.util.LinkedHashMap<String, SenderPreviewSession>()

    /**
     * Private preview sessions, keyed like typeBSessions and guarded by their own monitor.
     */
    @JvmField
    val typeDSessions = java.util.LinkedHashMap<String, SenderPrivatePreviewSession>()

    /**
     * Running transfer sessions keyed by sessionId2; on suspend an entry is moved to
     * suspendedSessions, and on resume it is moved back.
     */
    @JvmField
    val sessionsById = java.util.HashMap<String, SenderTransferSession>()

    @JvmField
    val suspendedSessions = java.util.HashMap<String, SenderTransferSession>()

    /**
     * Weak, so the registry does not keep the context alive; getContext returns null once it has
     * been collected.
     */
    @JvmField
    val contextRef: WeakReference<Context>
    @JvmField
    val serviceListener: ServiceListener
    @JvmField
    val transferStateDb: TransferStateDb

    companion object {
        @JvmField
        val LOG = LoggerFactory.create(
            "Sender",
            "SENDER"
        )

        /**
         * Closes the open sessions whose IP connection runs over the given interface (NIC removed).
         */
        @JvmStatic
        fun closeSessions(address: String, sessions: Map<String, BaseSenderSession>) {
            // Matches are collected first and shut down in a second loop, so shutdown never runs
            // while the caller's map is still being iterated.
            val matching = java.util.LinkedHashMap<String, BaseSenderSession>()
            for ((key, value) in sessions) {
                if (value.outgoingSession.isClosed()) {
                    continue
                }
                val connectionInfo = value.transport
                // Only IP transports can match, and the address argument is compared with the
                // interface name; passing "wlan0" shuts down every open IP session bound to wlan0
                // and leaves the rest open.
                if (connectionInfo is IpConnectionInfo && connectionInfo.interfaceName == address) {
                    matching[key] = value
                }
            }
            for ((_, value) in matching) {
                value.shutdown()
            }
        }
    }

    constructor(
        context: Context?,
        transferStateDb: TransferStateDb,
        serviceListener: ServiceListener
    ) {
        this.contextRef = java.lang.ref.WeakReference(context)
        this.serviceListener = serviceListener
        this.transferStateDb = transferStateDb
    }

    /**
     * Logs and returns null once the weakly held context is gone, so every caller must handle
     * null.
     */
    fun getContext(): Context? {
        val result = contextRef.get()
        if (result == null) {
            LOG.logError("getContext", "context is null")
            return null
        }
        return result
    }

    /**
     * Finds only suspended transfer sessions; a running session is not returned here.
     */
    fun getSuspendedSession(sessionId: String): SenderTransferSession? {
        synchronized(suspendedSessions) {
            return suspendedSessions[sessionId]
        }
    }

    /**
     * Finds only running transfer sessions; after a suspend this returns null until the session is
     * resumed.
     */
    fun getSession(sessionId: String): SenderTransferSession? {
        synchronized(sessionsById) {
            return sessionsById[sessionId]
        }
    }

    /**
     * Transfer sessions are keyed by sessionId2 and the other types by sessionId.toString();
     * registering an id again replaces the old entry, and a session of any other type is ignored.
     */
    fun registerSession(session: BaseSenderSession) {
        if (session is SenderTransferSession) {
            val sessionId = session.sessionId2
            synchronized(sessionsById) {
                sessionsById[sessionId] = session
            }
        } else if (session is SenderPreviewSession) {
            val sessionId = session.sessionId.toString()
            synchronized(typeCSessions) {
                typeCSessions[sessionId] = session
            }
        } else if (session is SenderPrivatePreviewSession) {
            val sessionId = session.sessionId.toString()
            synchronized(typeDSessions) {
                typeDSessions[sessionId] = session
            }
        } else if (session is SenderCustomFilesSession) {
            val sessionId = session.sessionId.toString()
            synchronized(typeBSessions) {
                typeBSessions[sessionId] = session
            }
        }
    }

    /**
     * Transfer sessions are not removed here; they leave through removeSession or the suspend
     * branch. The sessionId passed in must equal the key used at registration.
     */
    fun unregisterSession(session: BaseSenderSession, sessionId: String) {
        if (session is SenderPreviewSession) {
            synchronized(typeCSessions) {
                typeCSessions.remove(sessionId)
            }
        } else if (session is SenderPrivatePreviewSession) {
            synchronized(typeDSessions) {
                typeDSessions.remove(sessionId)
            }
        } else if (session is SenderCustomFilesSession) {
            synchronized(typeBSessions) {
                typeBSessions.remove(sessionId)
            }
        }
    }


    fun onTransferStatusChanged(
        sender: SenderTransferSession,
        transferItem: TransferItem,
        statusDetails: TransferStatusDetails?
    ) {
        // Dispatches on the status ordinal; serviceListener is cast to TransferEventHandler in
        // every handled case, and unlisted ordinals do nothing.
        when (transferItem.status.ordinal) {
            1 ->
                (serviceListener as TransferEventHandler).updateTransferStatus(transferItem)

            2,
            19 ->
                (serviceListener as TransferEventHandler).updateTransferStatus(transferItem)

            3 -> {
                LOG.logError("onStatusChanged", "TRANSPORT_FINISHED, item = $transferItem")
                (serviceListener as TransferEventHandler).updateTransferStatus(transferItem)
            }

            9 -> {
                LOG.logError("onStatusChanged", "TRANSPORT_FILE_PROCESSING, item = $transferItem")
                (serviceListener as TransferEventHandler).updateTransferStatus(transferItem)
                // While suspendedFlag is set, the session stays registered after ordinal 9 instead
                // of being removed.
                if (sender.suspendedFlag) {
                    LOG.logInfo(
                        "onStatusChanged",
                        "Waiting to removeSession because app has custom messages"
                    )
                } else {
                    removeSession(sender.sessionId2)
                }
            }

            4,
            5,
            10,
            11,
            13,
            14 -> {
                (serviceListener as TransferEventHandler).updateTransferStatus(transferItem)
                // Removal also flushes and clears the performance log for this session id.
                removeSession(sender.sessionId2)
            }

            17 -> {
                // Ordinal 17 asks the handler to resume by session id and then drops this
                // session's entry.
                LOG.logError("onStatusChanged", "TRANSPORT_ERROR_RESUME_FAILED, item = $transferItem")
                (serviceListener as TransferEventHandler).resumeTransfer(sender.sessionId2)
                removeSession(sender.sessionId2)
            }

            15 -> {
                LOG.logDebug("suspendSession", "start")
                // The session moves from the running map to the suspended map. The lock order
                // matches the resume branch, because nesting the two locks in the opposite order
                // elsewhere could deadlock. statusDetails must then be a non-null
                // SuspendStatusDetails, or the cast below throws.
                synchronized(sessionsById) {
                    sessionsById.remove(sender.sessionId2)
                    synchronized(suspendedSessions) {
                        suspendedSessions[sender.sessionId2] = sender
                    }
                }
                LOG.logDebug("suspendSession", "end")
                (serviceListener as TransferEventHandler).onTransferSuspended(
                    transferItem,
                    statusDetails as SuspendStatusDetails
                )
            }

            16 -> {
                val sessionId = sender.sessionId2
                // Resume takes sessionsById and then suspendedSessions, the same order as the
                // suspend above.
                synchronized(sessionsById) {
                    synchronized(suspendedSessions) {
                        // If no suspended entry exists, nothing is registered, but
                        // onTransferResumed is still called. registerSession locks sessionsById
                        // again, which works because monitors are reentrant.
                        val suspended = suspendedSessions.remove(sessionId)
                        if (suspended != null) {
                            registerSession(suspended)
                        }
                    }
                }
                (serviceListener as TransferEventHandler).onTransferResumed(
                    transferItem
                )
            }

            else -> Unit
        }
    }

    /**
     * Performance logs are flushed and cleared even when no entry existed. Suspended sessions are
     * not in this map, so they are not removed here.
     */
    fun removeSession(sessionId: String) {
        val removed = synchronized(sessionsById) {
            sessionsById.remove(sessionId)
        }
        PerformanceLogger.logTotalTime(sessionId)
        PerformanceLogger.logSummary(sessionId)
        PerformanceLogger.clearLogger(sessionId)
        if (removed != null) {
            LOG.logError("removeSession", "removed session with session id $sessionId")
        } else {
            LOG.logError("removeSession", "no session with session id $sessionId")
        }
    }
}
