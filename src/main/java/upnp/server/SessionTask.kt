/*
 * Packs several unrelated background jobs into one Runnable whose branch is picked by an integer
 * kind. Four untyped slots carry the inputs, and their meaning depends on kind, so each branch of
 * run casts them back to the types it expects. The typed constructors fix the kind and slot layout
 * for three cases, and the general constructor leaves both to the caller. The branches cover a UDP
 * send, waiting for a cloud session, writing a received chunk, sender status handling, a
 * session-creation request, work rescheduling, listener notification and a suspend report.
 */
package upnp.server

import android.os.Build
import android.os.Bundle
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import fendarex.rcf.RcfManager as CloudConnection
import fendarex.rcf.SessionListener as CloudSessionListener
import app.solsalix.FtcpEventHandler as ConnectionCallback
import app.function.ConsumerAdapter
import app.edit.ConnectionMode
import transfer.progress.ItemProgress
import perflog.PerformanceLogger
import app.fileshare2.TransferItem as StatusUpdate
import app.transfer2.ItemType
import app.transfer2.SessionAction
import app.transfer3.ReceiverStreamingSession
import app.transfer4.SenderTransferSession
import app.transfer5.OutboundTransferRef
import app.transfer5.ServiceDependencies
import app.util.StorageScope
import com.samsung.android.dalvovex.api.SuspendReason
import com.samsung.android.dalvovex.api.SuspendStatusDetails
import com.samsung.android.dalvovex.api.TransferStatusType
import kotlin.jvm.internal.Ref
import errors.ErrorCode
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONObject

// Runs one of several tasks, chosen by kind
class SessionTask : Runnable
{
    // The typed constructors set 4, 1 or 6; the general constructor accepts any value, and values
    // outside 0 to 6 fall to the else branch.
    private val kind: Int
    // run casts each slot back to the type its branch needs, so a mismatched argument fails with a
    // ClassCastException when the task runs, not when it is built.
    private val target: Any?
    private val payload: Any?
    private val extra: Any?
    private val label: Any?

    constructor(session:SenderTransferSession?, evt:Bundle?, friendlyName:String?, transportDescription:String?)
    {
        kind = 4
        target = session
        payload = evt
        extra = transportDescription
        label = friendlyName
    }

    // Used for kinds without a typed constructor; the caller must place each argument in the slot
    // that the matching branch of run reads.
    constructor(target: Any?, payload: Any?, extra: Any?, label: Any?, kind: Int)
    {
        this.kind = kind
        this.target = target
        this.payload = payload
        this.extra = extra
        this.label = label
    }

    constructor(sessionName:String?, connection:CloudConnection?, future:CompletableFuture<Boolean>?, listener:CloudSessionListener?)
    {
        kind = 1
        label = sessionName
        target = connection
        payload = future
        extra = listener
    }

    constructor(callback:ConnectionCallback?, eventLabel:String?, eventText:String?, errorCode:ErrorCode?)
    {
        kind = 6
        target = callback
        label = eventLabel
        payload = eventText
        extra = errorCode
    }

    override fun run()
    {
        when(kind)
        {
            0 -> {
                // Kind 0 takes the socket from target, the destination from extra and the text
                // from label; payload is read only for the session id in the failure log.
                val sock = target as DatagramSocket
                val address = extra as InetSocketAddress
                val message = label as String
                Thread.currentThread().name = "OutgoingUdpSession::connect"
                try
                {
                    // use closes the socket after the send or on an exception, so each task
                    // consumes the socket it was given.
                    sock.use {
                        sock.broadcast = true
                        sock.connect(address)

                        val packet = DatagramPacket(message.toByteArray(), message.toByteArray().size)
                        sock.send(packet)
                    }
                }
                catch (err: IOException)
                {
                    OutgoingUdpSession.LOG.logErrorWithThrowable("connect", "[" + (payload as OutgoingUdpSession).sessionId + "] failed to send the datagram!", err)
                }
            }
            1 -> {
                val sessionName = label as String
                val connection = target as CloudConnection
                val future = payload as CompletableFuture<Boolean>
                val listener = extra as CloudSessionListener
                try
                {
                    val log = CloudConnection.logger
                    log.logInfoVerbose("getCloudSession", "New session from: " + sessionName)
                    val unit = TimeUnit.SECONDS
                    // Waits up to 60 seconds on the latch and then up to another 60 on the future,
                    // so the task can block for about two minutes; the await result is not
                    // checked, so a latch that times out still goes on to future.get.
                    connection.readyLatch.await(60L, unit)
                    // Only a true result announces the peer; false, a timeout or a failed future
                    // ends in a log line.
                    if (future.get(60L, unit))
                    {
                        listener.onNewPeer(connection, sessionName)
                    }
                    else
                    {
                        log.logError("getCloudSession", "No cloud connection, skipping new session! [" + sessionName + "]")
                    }
                }
                catch (e: InterruptedException)
                {
                    CloudConnection.logger.logErrorWithThrowable("getCloudSession", "Interrupted!", e)
                }
                catch (e: CancellationException)
                {
                    CloudConnection.logger.logErrorWithThrowable("getCloudSession", "Cancelled!", e)
                }
                catch (e: ExecutionException)
                {
                    CloudConnection.logger.logErrorWithThrowable("getCloudSession", "Exception!", e)
                }
                catch (e: TimeoutException)
                {
                    CloudConnection.logger.logErrorWithThrowable("getCloudSession", "Timeout!", e)
                }
            }
            2 ->
            {
                // Kind 2 writes one received chunk: payload holds the buffer by reference so the
                // cache step can replace it, label holds the byte count to credit, and extra is
                // read only for its size in a log line.
                val session = target as ReceiverStreamingSession
                val buf = payload as Ref.ObjectRef<ByteArray>
                val amt = extra as ByteArray
                val amtStored = label as Ref.IntRef

                // Locking the status lock keeps a cancel or suspend from changing status between
                // the check and the write.
                synchronized(session.statusLock)
                {
                    //dont write if we are canceled or suspended
                    if (!ReceiverStreamingSession.isTerminal(session.status) && !session.status.isSuspended)
                    {
                        var amtWritten = 0
                        // The cache step applies only on SDK 30 or lower with a file store and a
                        // non-empty cache folder, and only for items in CACHE storage whose edit
                        // type is not ORIGINAL.
                        if (Build.VERSION.SDK_INT <= 30 && session.fileStore != null && session.transferItem.cacheFolder.length > 0)
                        {
                            val item = session.transferItem
                            if (item.storageType == StorageScope.CACHE && item.nonDestructiveEditType != ConnectionMode.ORIGINAL)
                            {
                                val compiler = session.fileStore!!.encryptFile(buf.element, item.size)
                                // An incomplete result returns before any write, so neither
                                // bytesWritten nor the status changes for this chunk.
                                if (!compiler.complete)
                                {
                                    session.logger.logWarning(
                                        "onDataReceived",
                                        "payload cached - size: " + amt.size
                                    )
                                    return
                                }
                                //process file from cache to save location
                                buf.element = compiler.buffer
                                amtStored.element = compiler.dataSize
                            }
                        }

                        val saved = session.fileWriteTrace
                        PerformanceLogger.startTiming(saved)
                        try
                        {
                            amtWritten = session.fileRegistrar.write(buf.element)
                        }
                        finally
                        {
                            PerformanceLogger.stopTiming(saved)
                        }

                        // Credits the count from label, not amtWritten. Example: with bytesWritten
                        // at 900, a credit of 100 and an item size of 1000, the sum equals the
                        // size and the status becomes TRANSPORT_FINISHED; a total of 950 leaves it
                        // TRANSPORTING. A write of zero bytes sets TRANSPORT_ERROR instead.
                        if ((amtWritten > 0))
                        {
                            session.bytesWritten += amtStored.element
                            if (session.bytesWritten == session.transferItem.size)
                            {
                                session.logger.logError("onDataReceived", "whole file has been received")
                                session.setStatus(
                                    TransferStatusType.TRANSPORT_FINISHED,
                                    null
                                )
                                PerformanceLogger.logPartialResult(session.fileWriteTrace)
                            }
                            else
                            {
                                session.setStatus(TransferStatusType.TRANSPORTING, null)
                            }
                        }
                        else
                        {
                            session.logger.logError("onDataReceived", "file save fail")
                            session.setStatus(TransferStatusType.TRANSPORT_ERROR, null)
                        }
                    }
                    else if (session.started)
                    {
                        // A chunk that arrives after a cancel or suspend is dropped, and clearing
                        // started means this message is logged once until started is set again.
                        session.logger.logError(
                            "onDataReceived",
                            "transfer is already stopped"
                        )
                        session.started =  false
                    }
                }
            }
            3 -> {
                val session = target as SenderTransferSession
                // Kind 3 does nothing once the session is stopping; otherwise payload is the new
                // status, extra the progress and label the suspend details.
                if (!session.stateHolder.isStopping()) {
                    val sent = extra as ItemProgress
                    val status = payload as TransferStatusType
                    val item = sent.item
                    if (status !== TransferStatusType.TRANSPORTING) {
                        val s2 = "[" + item.name + "] status: " + status.name
                        session.logger4.logInfoVerbose("onStatusChanged", s2)
                    }
                    // matched on raw ordinal values
                    when(status.ordinal) {
                        // Ordinals 2 and 5 forward a status with the bytes sent and the percentage
                        // to the session callback, and ordinal 15 attempts a suspend only for
                        // NETWORK_ERROR; any other ordinal has no effect beyond the log above,
                        // which skips TRANSPORTING.
                        2, 5 -> {
                            val st = SenderTransferSession.createStatus(session, status, item, 4)
                            st.transferredBytes = sent.sent
                            st.progress = sent.percentage
                            session.callback.onTransferStatusChanged(session, st, null)
                        }
                        15 -> {
                            val details = label as SuspendStatusDetails
                            if (details.reason == SuspendReason.NETWORK_ERROR) session.trySuspendTransfer(details)
                        }
                    }
                }
            }
            4 ->
            {
                // Kind 4 builds the session-creation request from the bundle and the session's
                // fields, then sends it as a CreateSession action on the outgoing session.
                val jsonPayload = JSONObject()
                val args = payload as Bundle
                jsonPayload.put("TotalBytes",       args.getLong("TotalBytes"))
                // Because target is a val, this cast smart-casts it to SenderTransferSession for
                // the rest of the branch.
                jsonPayload.put("TotalCount",        (target as SenderTransferSession).itemCount)

                // A missing IsFolderShare key counts as false, which gives File.
                val fileType = if(args.getBoolean("IsFolderShare", false)) ItemType.Folder else ItemType.File

                jsonPayload.put("ItemType",          fileType.name)
                jsonPayload.put("IsAlbumShare",      args.getBoolean("IsAlbumShare", false))
                jsonPayload.put("IsPrivateShare",    target.suspendedFlag)
                // With org.json, putting a null friendly name or description removes the key
                // instead of storing a null.
                jsonPayload.put("SenderFriendlyName", label as String?)
                jsonPayload.put("TransportDescription", extra as String?)
                jsonPayload.put("serviceVersion",    args.getInt("serviceVersion", 0))
                jsonPayload.put("FsaMetadata",       target.extraInfo)
                // A missing request_default_folder gives null and is left out of the JSON, and a
                // missing request_session_id gives 0.
                jsonPayload.put("DefaultFolder",     args.getString("request_default_folder"))
                jsonPayload.put("AppSessionId",      args.getLong("request_session_id"))
                jsonPayload.put("RequestCustomControl", target.closing)
                jsonPayload.put("IsSuspendable",     target.suspended)
                target.sendMessage(target.outgoingSession, SessionAction.CreateSession,jsonPayload,false)
            }
            5 -> {
                // Kind 5 cancels the work spec id in every scheduler before rescheduling through
                // Schedulers.schedule with the configuration from extra and the database from
                // label, so the old entry is dropped before new work is handed out.
                val schedulers = target as List<Scheduler>
                for (scheduler in schedulers)
                {
                    scheduler.cancel((payload as WorkGenerationalId).workSpecId)
                }
                Schedulers.schedule(extra as Configuration, label as WorkDatabase, schedulers)
            }
            6 -> {
                // Kind 6 reads the callback from target, the event text from payload, the error
                // code from extra and the event label from label, and wraps them in one
                // ChangeHandler for every pending transfer.
                val callback = target as ConnectionCallback
                val eventText = payload as String
                val errorCode = extra as ErrorCode
                val manager = callback.api
                val iterator = manager.pendingTransfers.iterator()
                val eventLabel = label as String
                val event = ChangeHandler(eventText, eventLabel, errorCode, 2)
                // Each registered listener gets the same event through the iterator. The 10
                // selects what ConsumerAdapter does with it.
                iterator.forEachRemaining(ConsumerAdapter(10, event))
            }
            else -> {
                val deps = target as ServiceDependencies
                // Any other kind looks up the transfer from payload; if none is found, nothing is
                // reported to the service.
                val transfer = ServiceDependencies.findTransfer(payload as OutboundTransferRef, "notifyTransferSuspended")
                if (transfer != null)
                {
                    deps.service.onTransferSuspended(transfer, extra as StatusUpdate, label as SuspendStatusDetails)
                }
            }
        }
    }
}
