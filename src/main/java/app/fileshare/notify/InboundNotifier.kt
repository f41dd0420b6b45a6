/*
 * Shows and updates the status-bar notifications for incoming file transfers handled by
 * ReceiverService. showOngoingNotification posts a progress notification and keeps its builder per
 * transferId. updateOngoingNotification reuses that builder at most every 500 ms, or falls back to
 * showOngoingNotification when no builder is stored. showResultNotification cancels the progress
 * entry and posts the final one. Each transfer uses two notification IDs, id * 2 for progress and
 * id * 2 + 1 for the result, so the two never replace each other, and transfers flagged shareLive
 * get no notification here.
 */
package app.fileshare.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.fileshare.InboundTransfer
import app.util.DeviceInfo2
import logging.LoggerFactory
import app.util.ShareLiveInboundUtils
import com.samsung.android.aware.service.R
import com.samsung.android.aware.service.fileshare.server.ReceiverService
import com.samsung.android.aware.service.fileshare.server.inbound.InboundActivity
import java.util.HashMap

/**
 * Created with the service, whose constructor registers the receive channel, so every builder made
 * later on that channel ID can post.
 */
class InboundNotifier(private val service: ReceiverService) {
    @JvmField
    val notificationManager: NotificationManager
    private val formatter: DeviceInfo2
    /**
     * Ongoing-notification builders keyed by transferId, filled by showOngoingNotification and
     * read back by updateOngoingNotification.
     */
    private val builders: MutableMap<Int, Notification.Builder>

    init {
        formatter = DeviceInfo2()
        builders = HashMap()
        val notificationManager = service.getSystemService("notification") as NotificationManager
        // The channel has low importance with lights, vibration and badge turned off, so frequent
        // progress updates stay quiet.
        notificationManager.createNotificationChannel(NotificationChannel("DalvoVexNotificationChannel_ReceiveID", service.getString(R.string.allshare_frame_notification_channel_name_receive), NotificationManager.IMPORTANCE_LOW).also {
            it.description = ""
            it.enableLights(false)
            it.enableVibration(false)
            it.setShowBadge(false)
        })
        this.notificationManager = notificationManager
    }

    fun showOngoingNotification(transfer: InboundTransfer) {
        val context: Context = service
        val inboundId = transfer.id
        // ShareLive transfers post no notification; the start signal is sent only while started is
        // false, so later calls after the transfer starts do nothing.
        if (transfer.shareLive) {
            if (!transfer.started) {
                ShareLiveInboundUtils.sendShareLiveStartReceiving(context, transfer.sessionId, transfer.requestId, transfer.deviceId, inboundId)
            }
        } else {
            val notificationBuilder = Notification.Builder(context, "DalvoVexNotificationChannel_ReceiveID")
            notificationBuilder.setGroup("com.samsung.android.aware.service.fileshare.GROUP_KEY")
            // The toast names the sender by the device name parsed from senderName; the !! throws
            // if senderName is null.
            val toast = Toast.makeText(context, context.getString(R.string.fileshare_inboundrequest_toast_ongoing_1s, DeviceInfo2.parseDeviceName(transfer.senderName!!).name), Toast.LENGTH_LONG)
            val view = toast.view
            // Toast.getView can return null for plain text toasts, so the text direction is forced
            // to the locale only when a view exists.
            if (view != null) {
                (view.findViewById<View>(android.R.id.message) as TextView).textDirection = View.TEXT_DIRECTION_LOCALE
            }
            toast.show()
            // For several files the title names the first file and counts the rest: two files use
            // the single-name string, five files give the first name with 4. If the file list is
            // empty, transfer.fileName is used instead.
            if (transfer.totalCount > 1) {
                var fileName = transfer.fileName
                val files = transfer.files
                if (!files.isEmpty()) {
                    fileName = files[0].name
                }
                val count = transfer.totalCount
                if (count == 2) {
                    notificationBuilder.setContentTitle(context.getString(R.string.fileshare_notification_title_receive_multiplefiles_ongoing_1s, fileName))
                } else {
                    notificationBuilder.setContentTitle(context.getString(R.string.fileshare_notification_title_receive_multiplefiles_ongoing_2s, fileName, count - 1))
                }
            } else {
                notificationBuilder.setContentTitle(transfer.fileName)
            }
            // Progress is a percentage of totalSize, e.g. 3_000 of 12_000 bytes gives 25. A zero
            // totalSize shows 0 instead of dividing.
            val progress = if (transfer.totalSize > 0) (transfer.progress() * 100 / transfer.totalSize).toInt() else 0
            notificationBuilder.setProgress(100, progress, false)
            notificationBuilder.setSubText(progress.toString() + "%")
            notificationBuilder.setShowWhen(false)
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
            notificationBuilder.setOngoing(true)
            // The action carries inboundId so each transfer gets its own intent, and the same id
            // is the PendingIntent request code, keeping tap targets of different transfers apart.
            val intent = Intent(context, InboundActivity::class.java).also {
                it.action = "com.samsung.android.allshare.service.fileshare.RECEIVE_PROGRESS$inboundId"
                it.flags = 276824064
                it.putExtra("inboundId", inboundId)
                it.putExtra("clsName", ReceiverService::class.java.name)
                it.putExtra("pkgName", "com.samsung.android.aware.service")
            }
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, inboundId, intent, 167772160))
            // Stamping notifiedAt here starts the 500 ms window that updateOngoingNotification
            // checks before its next update.
            transfer.notifiedAt = System.currentTimeMillis()
            LOG.logInfoVerbose("addOngoing", "Notify $inboundId")
            val notification = notificationBuilder.build()
            // Even IDs hold progress notifications; showResultNotification cancels this ID and
            // posts to the next odd one.
            notificationManager.notify(inboundId * 2, notification)
            // Stored under transferId rather than id, which is the key updateOngoingNotification
            // looks up.
            builders[transfer.transferId] = notificationBuilder
        }
    }

    fun showResultNotification(transfer: InboundTransfer) {
        if (!transfer.shareLive) {
            val context: Context = service
            val notificationBuilder = Notification.Builder(context, "DalvoVexNotificationChannel_ReceiveID")
            notificationBuilder.setGroup("com.samsung.android.aware.service.fileshare.GROUP_KEY")
            when {
                (transfer.failedCount == 0) && (transfer.status == 1004) -> {
                    notificationBuilder.setContentTitle(context.getString(R.string.fileshare_inboundrequest_toast_finish_status_success))
                }
                transfer.status == 1003 -> {
                    notificationBuilder.setContentTitle(context.getString(R.string.fileshare_notification_title_failed_erroroccurrence))
                }
                else -> {
                    notificationBuilder.setContentTitle(context.getString(R.string.fileshare_inboundrequest_toast_finish_status_fail))
                }
            }
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
            notificationBuilder.setWhen(System.currentTimeMillis())
            LOG.logInfoVerbose("addResultNotification", "getTotalFailedCount()= ${transfer.failedCount} getTotalSuccessCount()= ${transfer.successCount} getCurrentStatus()${transfer.status}")
            // With no failures and at least one success the title is success; with failures,
            // status 1003 gives the error string, zero successes gives failed, otherwise completed
            // with errors; no failures and no successes falls through to success after logging the
            // counts.
            val title =
                when {
                    (transfer.failedCount == 0) && (transfer.successCount >= 1) -> context.getString(R.string.fileshare_inboundrequest_toast_finish_status_success)
                    transfer.failedCount > 0 ->
                        when {
                            transfer.status == 1003 -> context.getString(R.string.fileshare_notification_title_failed_erroroccurrence)
                            transfer.successCount == 0 -> context.getString(R.string.fileshare_inboundrequest_toast_finish_status_fail)
                            else -> context.getString(R.string.fileshare_notification_title_completed_with_errors)
                        }
                    else -> {
                        LOG.logDebug("addResultNotification", "TotalSavedCount: ${transfer.savedCount} TotalCount: ${transfer.totalCount}")
                        context.getString(R.string.fileshare_inboundrequest_toast_finish_status_success)
                    }
                }
            val message: String?
            message = if (transfer.status == 1007) {
                context.getString(R.string.fileshare_notification_message_receive_file_fail, context.getString(R.string.app_name))
            } else {
                val files = transfer.files
                if (!files.isEmpty()) {
                    when (val count = files.size) {
                        1 -> transfer.fileName
                        2 -> context.getString(R.string.fileshare_notification_title_receive_multiplefiles_ongoing_1s, files[0].name)
                        else -> context.getString(R.string.fileshare_notification_title_receive_multiplefiles_ongoing_2s, files[0].name, count - 1)
                    }
                } else {
                    transfer.fileName
                }
            }
            val inboundId = transfer.id
            val resultIntent = Intent(context, InboundActivity::class.java).also {
                it.action = "com.samsung.android.allshare.service.fileshare.RECEIVE_RESULT$inboundId"
                it.flags = 276824064
                it.putExtra("inboundId", inboundId)
                it.putExtra("clsName", ReceiverService::class.java.name)
                it.putExtra("pkgName", "com.samsung.android.aware.service")
            }
            LOG.logDebug("addResultNotification", "inboundId = $inboundId")
            val resultPendingIntent = PendingIntent.getActivity(context, inboundId, resultIntent, 33554432)
            // Dismissing the result sends REMOVE_INBOUND_INFO with inboundId back to
            // ReceiverService, so the service learns which transfer's notification was removed.
            val deleteIntent: PendingIntent = PendingIntent.getService(context,
                    inboundId,
                    Intent(context, ReceiverService::class.java).also {
                        it.action = "com.samsung.android.allshare.service.fileshare.REMOVE_INBOUND_INFO"
                        it.putExtra("inboundId", inboundId)
                    }, 33554432)
            notificationBuilder.setContentIntent(resultPendingIntent)
            notificationBuilder.setDeleteIntent(deleteIntent)
            notificationBuilder.setWhen(System.currentTimeMillis())
            notificationBuilder.setAutoCancel(true)
            // This count-based title is the one set last before build, so it is what the posted
            // notification shows.
            notificationBuilder.setContentTitle(title)
            notificationBuilder.setContentText(message)
            val notification = notificationBuilder.build()
            notification.flags = notification.flags or 0x8
            // Cancelling the progress slot first leaves only the result for this transfer; id * 2
            // + 1 is odd, so it never collides with any transfer's progress ID.
            notificationManager.cancel(inboundId * 2)
            notificationManager.notify(inboundId * 2 + 1, notification)
        }
    }

    fun updateOngoingNotification(transfer: InboundTransfer) {
        if (!transfer.shareLive) {
            // Throttle progress updates to at most one every 500 ms
            if (System.currentTimeMillis() - transfer.notifiedAt >= 500) {
                transfer.notifiedAt = System.currentTimeMillis()
                // Called before progress() and totalSize are read for the new percentage.
                transfer.refresh()
                val notificationBuilder = builders[transfer.transferId]
                // No stored builder means showOngoingNotification has not run for this transferId,
                // so it runs now, which also stores the builder and stamps notifiedAt.
                if (notificationBuilder != null) {
                    val inboundId = transfer.id
                    LOG.logInfoVerbose("updateOngoing", "Update ongoing notification for $inboundId")
                    val progress = if (transfer.totalSize > 0) (transfer.progress() * 100 / transfer.totalSize).toInt() else 0
                    notificationBuilder.setGroup("com.samsung.android.aware.service.fileshare.GROUP_KEY")
                    notificationBuilder.setProgress(100, progress, false)
                    // Clearing defaults keeps repeated updates from triggering default sound,
                    // vibration or lights.
                    notificationBuilder.setDefaults(0)
                    notificationBuilder.setSubText(progress.toString() + "%")
                    val notification = notificationBuilder.build()
                    // Same even ID as showOngoingNotification, so this replaces the existing
                    // progress notification in place rather than adding one.
                    notificationManager.notify(inboundId * 2, notification)
                } else {
                    showOngoingNotification(transfer)
                }
            }
        }
    }

    companion object {
        /**
         * Single logger shared by every instance through the companion object.
         */
        private val LOG = LoggerFactory.getLogger("InboundNotification", "FSA")
    }
}
