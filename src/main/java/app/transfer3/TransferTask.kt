/*
 * Runnable that holds five untyped arguments and runs one of three jobs chosen by kind, casting
 * each argument to the type that job expects, so a wrong type fails with ClassCastException. Kind
 * 0 handles a received item's status change: it reports progress, counts accepted items, finishes
 * cache handling, cancels or suspends, and stops the item's streaming session once it ends. Kind 1
 * runs a block inside an optional trace section and passes success or failure to the fourth and
 * fifth arguments. Any other kind starts the UPnP core on an interface and posts a start-result
 * task carrying 0 or 1 to the service handler.
 */
package app.transfer3

import android.content.Context
import android.os.Handler
import android.os.Trace
import androidx.lifecycle.y_2
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb
import com.samsung.android.dalvovex.api.SuspendStatusDetails
import com.samsung.android.dalvovex.api.TransferStatusDetails
import com.samsung.android.dalvovex.api.TransferStatusType
import com.samsung.android.upnp.common.ErrorException
import app.util.AcceptResult
import discovery.DiscoveryRegistry
import app.edit.ConnectionMode
import app.fendarex.FendaRexManager
import i3.a_2 as Block
import r.i_2 as ResultSink
import work.constraints.FailureResult as FailureState
import work.constraints.WorkState
import app.transfer5.CoreInitTask as StartResultTask
import app.transfer5.TransferEventHandler
import fileshare.transfer.ItemDescriptor
import fileshare.transfer.ReceiverUtils
import upnp.UpnpManager
import errors.ErrorCode

/**
 * Runnable whose work is picked by [kind].
 */
class TransferTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int
) : Runnable {
    /**
     * The selected job runs synchronously on whichever thread calls run.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 argument roles: item progress, status, receiver session, optional
                // details, streaming session.
                val streamingSession = first as ItemProgress
                val review2 = second as TransferStatusType
                val receiverTransferSession = third as ReceiverTransferSession
                val details = fourth as TransferStatusDetails?
                val details2 = fifth as ReceiverStreamingSession

                // Report progress to the listener for items that are not in ORIGINAL mode
                if (streamingSession.item.nonDestructiveEditType != ConnectionMode.ORIGINAL
                    && !review2.isSuspended()) {
                    // The descriptor copies the item's size, name, URLs and progress, with
                    // percentage narrowed to Short; suspended statuses are not reported here.
                    val itemDescriptor = ItemDescriptor()
                    itemDescriptor.length = streamingSession.item.size
                    itemDescriptor.name = streamingSession.item.name
                    itemDescriptor.sourceUrl = streamingSession.item.url
                    itemDescriptor.targetUrl = streamingSession.item.path
                    itemDescriptor.downloadedSize = streamingSession.received
                    itemDescriptor.percentage = streamingSession.percentage.toShort()

                    receiverTransferSession.statusListener.onStatusChanged(receiverTransferSession,
                        review2, null, itemDescriptor)
                }

                // Ordinals not handled below do nothing here, but they still reach the stop step
                // at the end.
                when (review2.ordinal) {
                    3 -> {
                        // The count rises only when addTransferItem accepts the item; with
                        // totalCount 3, the elapsed time is logged when the third item is
                        // accepted.
                        if (receiverTransferSession.addTransferItem(streamingSession.item)) {
                            synchronized(receiverTransferSession.sessionInfo) {
                                val sessionInfo = receiverTransferSession.sessionInfo
                                sessionInfo.successCount += 1
                                if (sessionInfo.successCount == sessionInfo.totalCount) {
                                    val j = System.currentTimeMillis() - receiverTransferSession.startTimeMillis
                                    receiverTransferSession.logger2.logDebug("onStatusChanged", "all files received in $j ms")
                                }
                            }

                            // The state is read in a separate lock acquisition, so it may already
                            // differ from the state at the moment of the count update.
                            var savedState: AcceptResult
                            synchronized(receiverTransferSession.sessionInfo) {
                                savedState = receiverTransferSession.sessionInfo.transferState
                            }

                            // State ordinal 1 moves the cached files; ordinals 2 and 3 delete the
                            // saved state instead, once the cache scan ends.
                            when (savedState.ordinal) {
                                1 -> {
                                    receiverTransferSession.moveCachedFiles()
                                }
                                2, 3 -> {
                                    val cacheManager = receiverTransferSession.cacheFolderManager
                                    if (cacheManager != null) {
                                        // Wait until the cache scan is done
                                        cacheManager.scanDone.block()
                                        // The cache manager holds its context weakly; if it has
                                        // been collected, the saved state is not deleted.
                                        val context = cacheManager.contextRef.get() as Context?
                                        if (context != null) {
                                            ReceiverUtils.deleteSavedStateAsync(cacheManager.createdAt, context)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    4 -> {
                        ReceiverTransferSession.sendStatus(receiverTransferSession, review2, streamingSession.item.url, null, 4)
                    }

                    5 -> {
                        receiverTransferSession.cancel(TransferStatusType.TRANSPORT_ERROR)
                    }

                    // details must be a non-null SuspendStatusDetails, or this cast throws.
                    15 -> {
                        receiverTransferSession.suspendTransfer(details as SuspendStatusDetails)
                    }
                }

                // Stop and forget the streaming session
                if (review2.code >= 4 && !review2.isSuspended()) {
                    // Only status codes of 4 or above end the streaming session; a code 3 status,
                    // or any suspended one, leaves it running and listed.
                    details2.stop()
                    synchronized(receiverTransferSession.lock) {
                        receiverTransferSession.activeItems.remove(details2)
                    }
                }
            }

            1 -> {
                // Kind 1 ignores the first argument.
                val label = second as String
                val block = third as Block
                val liveData = fourth as y_2
                val resultSink = fifth as ResultSink
                val traceEnabled = Trace.isEnabled()
                try {
                    if (traceEnabled) {
                        // Android rejects trace section names longer than 127 characters, so a
                        // 200-character label is cut to its first 127.
                        Trace.beginSection(if (label.length > 127) label.substring(0, 127) else label)
                    }
                    try {
                        // Any Throwable from the block, including Errors, is caught and passed on,
                        // so run returns normally either way.
                        block.invoke()
                        val success = WorkState(1)
                        liveData.e(success)
                        resultSink.a(success)
                    } catch (e: Throwable) {
                        liveData.e(FailureState(e))
                        resultSink.b(e)
                    }
                } finally {
                    // Ending the section in finally keeps it paired with beginSection even if a
                    // result consumer throws.
                    if (traceEnabled) {
                        Trace.endSection()
                    }
                }
            }

            else -> {
                // Default-kind argument roles: event handler, local IP, interface name, context,
                // transfer state database.
                val eventHandler = first as TransferEventHandler
                val transferService = eventHandler.service
                val serviceHandler: Handler = transferService.handler
                val log = TransferEventHandler.LOG
                val localIp = second as String
                val interfaceName = third as String
                val context = fourth as Context
                val transferStateDb = fifth as TransferStateDb
                try {
                    log.logDebug("handleStartCore", "Handling allshare core start $interfaceName")
                    // The network layer is set up for the interface before UPnP is initialized on
                    // it.
                    UpnpManager.initializeNetworkLayer(interfaceName, localIp)
                    // An already-initialized code counts as success, so starting again still
                    // registers discovery and FendaRex and reports result 0.
                    val result = UpnpManager.initializeUpnp(interfaceName, 1, 8287, 4942)
                    if (result != ErrorCode.AS_SUCCESS && result != ErrorCode.AS_FC_ALREADY_INITIALIZED) {
                        log.logError("handleStartCore", "Failed to initialize upnp: $result")
                        // Failure is reported as result 1, posted so it runs on the service
                        // handler's thread and not on this one.
                        serviceHandler.post(StartResultTask(transferService, interfaceName, 1))
                    } else {
                        // Discovery is initialized and started before the event handler is
                        // registered with it; the sender is started afterwards, and success is
                        // posted as 0.
                        DiscoveryRegistry.initialize(context)
                        DiscoveryRegistry.start()
                        DiscoveryRegistry.registerHandler(eventHandler)
                        DiscoveryRegistry.registerCallback(eventHandler)
                        FendaRexManager.startSender(context, transferStateDb, eventHandler)
                        serviceHandler.post(StartResultTask(transferService, interfaceName, 0))
                    }
                } catch (e: ErrorException) {
                    // An already-initialized exception is only logged, and no start result is
                    // posted for it.
                    if (e.errorCode == ErrorCode.AS_CPC_ALREADY_INITIALIZED) {
                        log.logInfo("handleStartCore", "Already init")
                    } else {
                        log.logException("handleStartCore", "ErrorException", e)
                        serviceHandler.post(StartResultTask(transferService, interfaceName, 1))
                    }
                } catch (e: Exception) {
                    // Any other exception is logged and reported as failure result 1.
                    log.logException("handleStartCore", "Exception", e)
                    serviceHandler.post(StartResultTask(transferService, interfaceName, 1))
                }
            }
        }
    }
}
