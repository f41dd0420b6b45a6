/*
 * Shows the files of an inbound transfer in a list, one row per file. A row is inflated once and
 * keeps a ViewHolder in its tag. Each bind loads the thumbnail through a process-wide Picasso
 * instance built on first use and sets name and status from the file. It then starts a background
 * media-info load (FileTransferTask mode 0 wrapped in FileTransferSource) on the io scheduler,
 * observed on the main scheduler and handed to TransferPipe, and the holder keeps that task so the
 * next bind of the row can dispose it.
 */
package app.fileshare

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.concurrent.PoolThreadFactory
import io.reactivex.rxjava3.exceptions.Exceptions as ErrorUtils
import app.filetype.MediaFileType as FileTypeInfo
import app.filetype.FileTypeManager
import picasso.Dispatcher as ImageDispatcher
import picasso.PicassoExecutorService as ImageExecutorService
import picasso.RequestCreator as ImageRequest
import picasso.Stats as ImageStats
import picasso.Picasso as PicassoStatus
import app.mainthread.MainThreadSchedulers
import app.reactive.ResultObserver
import app.reactive.handlers.DefaultHandlers
import app.reactive.observers.SubscriptionHolder
import app.reactive.slots.SlotHelper
import A2.b_2 as FileTransferSource
import app.sa.ScheduledResultObserver
import app.sa.SubscribeTask
import app.schedulers.BackgroundSchedulers
import app.transfer4.CallbackDispatcher as ContextComponent
import activity.HostActivity
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.util.Objects
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Items are copied once from inboundInfo at construction, so later changes to the transfer's file
 * list do not show up.
 */
class InboundListAdapter(
    activity: HostActivity,
    inboundInfo: InboundTransfer
) : BaseAdapter() {

    val inflater: LayoutInflater = LayoutInflater.from(activity)
    val items: ArrayList<MediaFileInfo> = ArrayList()

    init {
        val files = inboundInfo.files
        val size = files.size
        for (i in 0 until size) {
            // Every entry must be a File, otherwise this cast throws ClassCastException.
            val file = files[i] as File
            items.add(MediaFileInfo(file, activity))
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // Holder reference shared with the completion callback of the background task
        val holderRef = Ref.ObjectRef<ViewHolder>()
        // A new row is inflated only when there is no view to recycle. Its holder is stored in the
        // tag, so recycled rows skip the view lookups.
        val resolvedView: View? = if (convertView == null) {
            val viewElement: View? = inflater.inflate(2131427343, parent, false)
            viewElement?.let { element ->
                val viewHolder = ViewHolder()
                viewHolder.thumbnail = element.findViewById(2131230972)
                viewHolder.videoIcon = element.findViewById(2131230993)
                viewHolder.nameText = element.findViewById(2131230834)
                viewHolder.statusText = element.findViewById(2131230833)
                viewHolder.detailText = element.findViewById(2131230832)
                element.tag = viewHolder
            }
            viewElement
        } else {
            convertView
        }

        // If inflation returned null, the method returns null without binding anything.
        if (resolvedView != null) {
            holderRef.element = resolvedView.tag as ViewHolder
            val item = items[position]

            // Reset first because a recycled row may still show the icon from an earlier video
            // item.
            holderRef.element.videoIcon?.visibility = View.GONE

            val context = resolvedView.context
            // Double-checked locking on the Picasso class builds the singleton once. The second
            // null check inside the lock stops two threads that both saw null from each building
            // one.
            if (PicassoStatus.singleton == null) {
                synchronized(PicassoStatus::class.java) {
                    if (PicassoStatus.singleton == null) {
                        val providerContext = PicassoProvider.b
                        // The provider's static context must already be set, otherwise binding
                        // fails with IllegalStateException.
                        if (providerContext == null) {
                            throw IllegalStateException("context == null")
                        }
                        val applicationContext = providerContext.applicationContext
                        val downloader = ContextComponent(applicationContext, 6)
                        val cache = ContextComponent(applicationContext, 5)
                        // A fixed pool of 3 threads that takes its work from a priority queue.
                        val executorService = ImageExecutorService(3, 3, 0L, TimeUnit.MILLISECONDS, PriorityBlockingQueue(),
                            PoolThreadFactory(2))
                        val stats = ImageStats(cache)
                        val dispatcher = ImageDispatcher(applicationContext, executorService, PicassoStatus.mainHandler, downloader, cache, stats)
                        PicassoStatus.singleton = PicassoStatus(applicationContext, dispatcher, cache, null, stats)
                    }
                }
            }
            val picasso = PicassoStatus.singleton
            val requestCreator = ImageRequest(picasso, item.uri)
            requestCreator.placeholderResId = 2131165237

            val mimeType = item.mediaType
            // The error drawable falls back to the default icon when the item's media type has no
            // entry in fileTypeMap.
            val icon = FileTypeManager.fileTypeMap[mimeType] as FileTypeInfo?
            requestCreator.errorDrawable = if (icon != null) {
                context.resources.getDrawable(icon.icon, null)
            } else {
                context.resources.getDrawable(FileTypeManager.defaultIcon, null)
            }
            requestCreator.fadeIn = true

            val options = requestCreator.data
            options.centerCrop = true
            options.gravity = 17

            requestCreator.into(holderRef.element.thumbnail)

            if (item.isVideo) {
                holderRef.element.videoIcon?.visibility = View.VISIBLE
            }

            holderRef.element.nameText?.text = item.file.name
            // The status depends only on whether the file exists on disk at bind time.
            if (!item.file.exists()) {
                holderRef.element.statusText?.text = context.getString(2131624157)
            } else {
                holderRef.element.statusText?.text = context.getString(2131624141)
            }

            val transferTask = FileTransferTask(context, 0, item)
            val transferSource = FileTransferSource(0, transferTask)
            val ioScheduler = BackgroundSchedulers.io
            // Both schedulers must be initialised, or binding throws NullPointerException.
            Objects.requireNonNull(ioScheduler, "scheduler is null")
            val mainScheduler = MainThreadSchedulers.main
            if (mainScheduler == null) {
                throw NullPointerException("scheduler == null")
            }

            // A task is subscribed on every bind, including for recycled rows. The row's earlier
            // task is disposed first, so its late result cannot reach the shared holder.
            val transferRequest = TransferPipe(1, holderRef)
            val errorHandler = DefaultHandlers.missingErrorHandler
            val subscriber = SubscriptionHolder(transferRequest, errorHandler)
            holderRef.element.infoTask?.dispose()
            holderRef.element.infoTask = subscriber
            try {
                // Results are delivered through the main scheduler, while the subscribe step
                // itself is scheduled on the io scheduler.
                val resultObserver: ResultObserver = ScheduledResultObserver(subscriber, mainScheduler)
                try {
                    val subscribeTask = SubscribeTask(resultObserver, transferSource)
                    // The task is attached to the observer before it is scheduled, and the
                    // scheduler's disposable is then placed in the task's slot.
                    resultObserver.attach(subscribeTask)
                    val disposable = ioScheduler.schedule(subscribeTask)
                    val slot = subscribeTask.slot
                    SlotHelper.replace(slot, disposable)
                } catch (e: NullPointerException) {
                    throw e
                } catch (e: Throwable) {
                    ErrorUtils.throwIfFatal(e)
                    val npe = NullPointerException("subscribeActual failed")
                    npe.initCause(e)
                    throw npe
                }
            } catch (e: NullPointerException) {
                throw e
            } catch (e: Throwable) {
                ErrorUtils.throwIfFatal(e)
                val npe = NullPointerException("subscribeActual failed")
                npe.initCause(e)
                throw npe
            }

            return resolvedView
        }
        return resolvedView
    }

}
