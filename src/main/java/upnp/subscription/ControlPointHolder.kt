/*
 * Collects static helpers in a companion object, around an abstract base whose instance members
 * subclasses supply. Errors from reactive code are routed to the global controlPoint handler,
 * falling back to the thread's uncaught-exception handler. The SafeParcel readers share one
 * convention: readSize decodes a field header, and each reader ends by moving the parcel to the
 * field's declared end; readObjectHeader returns an object's end for validateDataEnd to check.
 * subscribe needs subscriptionManager to be set first and registers the subscription in shared
 * lists, under locks it shares with ServerControl. Other helpers cancel a work item and its
 * dependents, build the work runtime, look up cursor columns and pick an unused file name.
 */
package upnp.subscription

import errors.ErrorCode
import app.collections.CollectionsUtil
import app.collections.ListUtil
import app.solsalix.FtcpTransportDevice
import app.components.ComponentEnabler
import app.coroutines2.JobHandle
import app.coroutines2.JobImpl
import app.coroutines2.JobKeys
import app.util.MaskUtils
import app.flow.BufferedFlow
import app.flow.SuspendFlowCollector
import kotlinx.coroutines.flow.FlowCollector
import app.future.ShareUtils
import app.hooks.ErrorConsumer
import app.jobs.JobServiceScheduler
import app.modes.Mode
import app.platform.ApiLevel
import app.reflect.SuppressedAccess
import app.refs.ValueHolder
import app.rx.ErrorFactory
import app.scheduling.ConstraintScheduler
import app.sessions.IncomingSessionEvent
import app.sqlite.OpenHelperFactory
import app.streams.CatchingCollector
import kotlinx.coroutines.flow.Flow
import app.tasks.ModeCallback
import app.tasks.TaskRunner
import app.text.StringUtils
import ftd.streaming.FtdGetSession
import app.work.flow.DatabaseBuilder
import app.work.flow.DatabaseSpec
import app.work.flow.OrderedExecutor
import app.workconfig.WorkConfiguration
import app.workconfig.WorkLog
import app.workruntime.CleanupCallback
import app.workruntime.ContextMigration
import app.workruntime.Migrations
import app.workruntime.SchedulerSupport
import app.workruntime.WorkProcessor
import workimpl.Subscription as WorkRuntime
import app.workruntime.WorkScheduler
import app.workruntime.WorkerHandle
import app.workspec.StartStopLauncher
import workmodel.WorkSpecDao
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemjob.SystemJobService
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.samsung.android.upnp.common.ErrorException
import io.reactivex.rxjava3.exceptions.CompositeException
import io.reactivex.rxjava3.exceptions.MissingBackpressureException
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import io.reactivex.rxjava3.exceptions.UndeliverableException
import java.io.File
import java.io.Serializable
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import kotlin.coroutines.coroutineContext

abstract class ControlPointHolder {

    companion object {
        /**
         * Must be set before subscribe is called; while it is null, subscribe throws
         * AS_CPC_NOT_INITIALIZED.
         */
        @JvmField
        var subscriptionManager: SubscriptionManager? = null

        /**
         * reportError reads this once into a local, so a concurrent reassignment only affects
         * later calls.
         */
        @Volatile
        @JvmField
        var controlPoint: ErrorConsumer? = null

        /**
         * Normalizes the error before delivery. A null error becomes a created error, and anything
         * other than the six listed exception types is wrapped in UndeliverableException. For
         * example, an IOException reaches the handler as UndeliverableException(IOException),
         * while an IllegalStateException arrives unchanged.
         */
        @JvmStatic
        fun reportError(error: Throwable?) {
            @Suppress("NAME_SHADOWING")
            var error: Throwable? = error
            val handler = controlPoint
            if (error == null) {
                error = ErrorFactory.create("onError called with a null Throwable.")
            } else if (error !is OnErrorNotImplementedException
                && error !is MissingBackpressureException
                && error !is IllegalStateException
                && error !is NullPointerException
                && error !is IllegalArgumentException
                && error !is CompositeException
            ) {
                error = UndeliverableException(error)
            }
            // When the handler accepts the error, delivery ends there. If the handler itself
            // throws, its failure goes to the current thread's uncaught-exception handler, and
            // execution falls through so the original error is reported the same way.
            if (handler != null) {
                try {
                    handler.accept(error)
                    return
                } catch (fatal: Throwable) {
                    fatal.printStackTrace()
                    val currentThread = Thread.currentThread()
                    val exceptionHandler = currentThread.uncaughtExceptionHandler
                    exceptionHandler.uncaughtException(currentThread, fatal)
                }
            }
            // Reached when no handler is set or after the handler failed. error is non-null here
            // because the null case was replaced above.
            error!!.printStackTrace()
            val currentThread = Thread.currentThread()
            val exceptionHandler = currentThread.uncaughtExceptionHandler
            exceptionHandler.uncaughtException(currentThread, error)
        }

        /**
         * Exact, case-sensitive comparison: "post" returns false, and so does any method outside
         * these five.
         */
        fun hasRequestBody(method: String): Boolean {
            return method == "POST" || method == "PATCH" || method == "PUT" || method == "DELETE" || method == "MOVE"
        }

        /**
         * Also case-sensitive, so every string other than exactly "GET" or "HEAD", including
         * "get", returns true.
         */
        fun isNotGetOrHead(method: String): Boolean {
            return method != "GET" && method != "HEAD"
        }

        /**
         * Returns the same instance when it is already a BufferedFlow, so repeated calls never
         * stack wrappers.
         */
        fun ensureWrapped(stream: SuspendFlowCollector): BufferedFlow {
            if (stream is BufferedFlow) {
                return stream
            }
            return BufferedFlow(stream)
        }

        /**
         * Throws unless the parcel sits exactly at the expected end i, so stopping short fails
         * just as reading past it does.
         */
        fun validateDataEnd(parcel: Parcel, i: Int) {
            if (parcel.dataPosition() != i) {
                throw SafeParcelReader.ParseException("Overread allowed size end=" + i, parcel)
            }
        }

        /**
         * i is the field header int. When its upper 16 bits are not all set, they hold the size:
         * header 0x00080002 gives 8, with nothing more read. When they are all set, as in
         * 0xFFFF0002, the size is the next int in the parcel, which moves the data position 4
         * bytes further.
         */
        fun readSize(parcel: Parcel, i: Int): Int {
            return if (i and -0x10000 != -0x10000) {
                i shr 16 and 0xffff
            } else parcel.readInt()
        }

        /**
         * Reads the header and the size first, then checks the low 16 bits of the header against a
         * fixed id (toChar keeps only those bits).
         */
        fun readObjectHeader(parcel: Parcel): Int {
            val i = parcel.readInt()
            val readSize: Int = readSize(parcel, i)
            val dataPosition = parcel.dataPosition()
            if (i.toChar() != '\u4f45') {
                throw SafeParcelReader.ParseException("Expected object header. Got 0x" + Integer.toHexString(i), parcel)
            }
            // End position of the object; callers pass it to validateDataEnd after reading all
            // fields.
            val i2: Int = dataPosition + readSize
            // i2 below dataPosition means the int sum overflowed for a very large size. Above
            // dataSize means the object claims more bytes than the parcel holds.
            if (i2 < dataPosition || i2 > parcel.dataSize()) {
                throw SafeParcelReader.ParseException(
                    "Size read is invalid start=" + dataPosition + " end=" + i2,
                    parcel
                )
            }
            return i2
        }

        /**
         * A declared size of 0 means null and leaves the position right after the header.
         */
        fun readString(parcel: Parcel, i: Int): String? {
            val readSize: Int = readSize(parcel, i)
            val dataPosition = parcel.dataPosition()
            if (readSize == 0) {
                return null
            }
            val readString = parcel.readString()
            // Jumps to the declared end instead of relying on where readString stopped, so any
            // remaining bytes inside the field are skipped.
            parcel.setDataPosition(dataPosition + readSize)
            return readString
        }

        /**
         * Accepts only a field whose declared size is exactly 4; any non-zero int reads as true.
         */
        fun readBoolean(parcel: Parcel, i: Int): Boolean {
            checkSize(parcel, i, 4)
            return parcel.readInt() != 0
        }

        fun readInt(parcel: Parcel, i: Int): Int {
            checkSize(parcel, i, 4)
            return parcel.readInt()
        }

        /**
         * For example, a header declaring 8 bytes where i2 is 4 throws "Expected size 4 got 8
         * (0x8)".
         */
        fun checkSize(parcel: Parcel, i: Int, i2: Int) {
            val readSize: Int = readSize(parcel, i)
            if (readSize != i2) {
                throw SafeParcelReader.ParseException(
                    "Expected size " + i2 + " got " + readSize + " (0x" + Integer.toHexString(readSize) + ")",
                    parcel
                )
            }
        }

        /**
         * Looks up the member on android.view.PointerIcon through ShareUtils and calls it with a
         * null receiver. If the lookup yields nothing or the result is not an Int, it returns 1.
         */
        fun getStylusDefaultType(): Int {
            val lStylusDefaultMethod = ShareUtils.findDeclaredMethodIn("android.view.PointerIcon", "hidden_SEM_TYPE_STYLUS_DEFAULT")
            val lStylusDefaultType = lStylusDefaultMethod?.let { ShareUtils.invokeMethod(null, it) }
            return if (lStylusDefaultType is Int) {
                lStylusDefaultType
            } else {
                1
            }
        }

        fun loadStylusScrollDownType() {
            val lHiddenScrollDown = ShareUtils.findDeclaredMethodIn("android.view.PointerIcon", "hidden_SEM_TYPE_STYLUS_SCROLL_DOWN")
            lHiddenScrollDown?.let { it1 ->
                ShareUtils.invokeMethod(null, it1)?.let {
                    if (it is Int) {
                        it
                    }
                }
            }
        }

        fun loadStylusScrollUpType() {
            val lHiddenScrollUp = ShareUtils.findDeclaredMethodIn("android.view.PointerIcon", "hidden_SEM_TYPE_STYLUS_SCROLL_UP")
            lHiddenScrollUp?.let { it1 -> ShareUtils.invokeMethod(null, it1)?.let { it ->
                if (it is Int) {
                    it
                }
            } }
        }

        // Returns the upstream failure, or rethrows when it came from the collector or from cancellation.
        @JvmStatic
        @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
        suspend fun awaitCompletion(flow: Flow<Any?>, collector: FlowCollector<Any?>): Throwable? {
            // The CatchingCollector is given fromDownstream. After a failure, its value is
            // compared with the caught exception to tell a failure recorded there from one that
            // came from upstream.
            val fromDownstream = ValueHolder()
            try {
                flow.collect(CatchingCollector(collector, 1, fromDownstream))
            } catch (e: Throwable) {
                val downstreamError = fromDownstream.value as Throwable?
                if (downstreamError == null || downstreamError != e) {
                    val job = coroutineContext[JobKeys.JOB]
                    // Rethrows e untouched when it is the current job's own cancellation
                    // exception.
                    if (job == null || !job.isCancelled || job.getCancellationException() != e) {
                        // Nothing was recorded from the collector, so e came from upstream and is
                        // returned rather than thrown.
                        if (downstreamError == null) {
                            return e
                        }
                        // When both failed and e is a cancellation, e is attached to the
                        // collector's error and that error is thrown. Otherwise the collector's
                        // error is attached to e, and e is thrown.
                        if (e is CancellationException) {
                            addSuppressedCompat(downstreamError, e)
                            throw downstreamError
                        }
                        addSuppressedCompat(e, downstreamError)
                        throw e
                    }
                }
                throw e
            }
            // Normal completion of the flow returns null.
            return null
        }

        /**
         * Same layout as readString: size 0 gives null; otherwise the array is built with creator
         * and the position moves to the field's declared end.
         */
        fun <T> readTypedArray(parcel: Parcel, i: Int, creator: Parcelable.Creator<T>): Array<T>? {
            val readSize: Int = readSize(parcel, i)
            val dataPosition = parcel.dataPosition()
            if (readSize == 0) {
                return null
            }
            val createTypedArray = parcel.createTypedArray(creator)
            parcel.setDataPosition(readSize + dataPosition)
            return createTypedArray
        }

        /**
         * Tries the name as given, then wrapped in backticks. For column "id" it tries "id", then
         * "`id`", then throws IllegalArgumentException listing the cursor's columns.
         */
        @JvmStatic
        fun getColumnIndexOrThrow(cursor: Cursor, column: String): Int {
            var columnIndex: Int = cursor.getColumnIndex(column)
            if (columnIndex >= 0) {
                return columnIndex
            }
            columnIndex = cursor.getColumnIndex("`$column`")
            if (columnIndex >= 0) {
                return columnIndex
            }
            throw IllegalArgumentException(
                "column '" + column + "' does not exist. Available columns: " + try {
                    cursor.columnNames.joinToString(", ")
                } catch (e: Exception) {
                    Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
                    "unknown"
                }
            )
        }

        /** The same lookup as getColumnIndexOrThrow, under the name other callers use. */
        @JvmStatic
        fun columnIndexOf(cursor: Cursor, column: String): Int = getColumnIndexOrThrow(cursor, column)

        // The outbound state restore (app.transfer5.TransferTask) reads its columns under this name.
        @JvmStatic
        fun getColumnIndex(cursor: Cursor, column: String): Int = getColumnIndexOrThrow(cursor, column)

        /**
         * Does nothing when both are the same instance, since Throwable.addSuppressed rejects
         * self-suppression. On an unknown version, or version 19 and above, it calls addSuppressed
         * directly. Below that, it uses the reflective method when SuppressedAccess has one and
         * otherwise drops e2.
         */
        fun addSuppressedCompat(e: Throwable, e2: Throwable) {
            if (e !== e2) {
                if (ApiLevel.version == null || ApiLevel.version!!.toInt() >= 19) {
                    e.addSuppressed(e2)
                } else {
                    if (SuppressedAccess.addSuppressedMethod != null) {
                        SuppressedAccess.addSuppressedMethod!!.invoke(e, e2)
                    }
                }
            }
        }

        /**
         * creator is only used when the declared size is non-zero. A null creator therefore passes
         * for null fields but throws on a present one.
         */
        fun readParcelable(parcel: Parcel, i: Int, creator: Parcelable.Creator<out Parcelable>?): Parcelable? {
            val readSize: Int = readSize(parcel, i)
            val dataPosition = parcel.dataPosition()
            if (readSize == 0) {
                return null
            }
            val createFromParcel = creator!!.createFromParcel(parcel)
            parcel.setDataPosition(dataPosition + readSize)
            return createFromParcel
        }

        /**
         * Skips a field by its declared size. When that size came from an extra int, readSize has
         * already consumed it, so the jump starts after it.
         */
        fun skipUnknownField(parcel: Parcel, i: Int) {
            val readSize: Int = readSize(parcel, i)
            parcel.setDataPosition(parcel.dataPosition() + readSize)
        }

        /**
         * Throws ErrorException if subscriptionManager is unset or the subscribe packet cannot be
         * sent; otherwise returns the SubscribeInfo it registered.
         */
        @JvmStatic
        @Throws(ErrorException::class)
        fun subscribe(
            udn: String,
            host: String,
            callbackUri: String,
            sid: String?,
            callback: FtcpTransportDevice?
        ) : SubscribeInfo {
            val manager: SubscriptionManager =
                subscriptionManager ?: throw ErrorException(
                    ErrorCode.AS_CPC_NOT_INITIALIZED,
                    "subscribe",
                    "mSubscriptionManager is null"
                )
            val info = SubscribeInfo(udn, sid, callbackUri, host, callback)
            // Lock order is subscribeInfos, then ServerControl's class monitor (which
            // ServerControl's lookup and removal methods also take), then
            // eventHandler.subscribers. Code that takes these locks together should keep this
            // order.
            synchronized(manager.subscribeInfos) {
                synchronized(ServerControl::class.java) {
                    manager.subscribeInfos.entries.add(info)
                }
                val eventHandler = manager.eventHandler
                val eventingKey = info.createEventingKey()
                synchronized(eventHandler.subscribers) {
                    eventHandler.subscribers.add(eventingKey)
                }
            }
            // The packet is sent after the locks are released. The entry and eventing key are
            // already registered at this point, and this method leaves them in place if sending
            // fails.
            val ret : Boolean = manager.sendSubscribePacket(info)
            if (!ret) {
                throw ErrorException(ErrorCode.AS_CPC_PACKET_SENDING_FAILED,
                    "subscribe", "Request registration failed!!!")
            }
            SubscriptionManager.logger.logInfoVerbose(
                "subscribe",
                "Sending subscribe Index [" + info.subscriptionId
                        + "], device[" + udn + "]"
            )
            return info
        }

        /**
         * Exposed to Java as cancelWork. Walks name and everything depending on it, updating
         * stored state. Afterwards it cancels only name itself in the processor and schedulers,
         * not the dependents.
         */
        @JvmStatic @JvmName("cancelWork")
        public fun cancelWorkRecursive(workManagerImpl: WorkRuntime, name: String) {
            val workDatabase: WorkDatabase = workManagerImpl.workDatabase
            val workSpecDao = WorkSpecDao(workDatabase)
            val dependencyDao = workDatabase.dependencyDao()
            // Used as a stack: the last id pushed is processed first. If A has dependents B and C,
            // A is popped and B and C are pushed, then C is handled before B, so the walk is
            // depth-first.
            val idsToProcess = CollectionsUtil.arrayListOf(arrayOf(name)) as ArrayList<String?>
            while (!idsToProcess.isEmpty()) {
                val id = ListUtil.removeLast(idsToProcess)
                val state = workSpecDao.getState(id!!)
                // Ids whose state is 3 or 4 skip the update, but their dependents are still pushed
                // below.
                if (!(state == 3 || state == 4)) {
                    // run the stored state update for this id inside a transaction
                    val database = workSpecDao.db
                    // The update runs in its own transaction. endTransaction in the finally block
                    // rolls it back if the update throws, and the outer finally always returns the
                    // statement to its holder.
                    database.assertNotSuspendingTransaction()
                    val statementHolder = workSpecDao.stateStatement
                    val statement = statementHolder.acquire()
                    statement.bindString(1, id)
                    try {
                        database.beginTransaction()
                        try {
                            statement.executeUpdateDelete()
                            database.setTransactionSuccessful()
                        } finally {
                            database.endTransaction()
                        }
                    } finally {
                        statementHolder.release(statement)
                    }
                }
                // A work id reachable through two paths is pushed and processed once per path.
                idsToProcess.addAll(dependencyDao.getDependentWorkIds(id))
            }
            val processor = workManagerImpl.processor
            val lock = processor.lock
            // Marking the id cancelled and removing its worker happen together under the processor
            // lock. The interrupt runs after the lock is released, with whatever handle
            // removeWorker returned, which may be null.
            val remove : WorkerHandle? = synchronized(lock) {
                WorkLog.get().debug(WorkProcessor.TAG, "Processor cancelling $name")
                processor.cancelledIds.add(name)
                processor.removeWorker(name)
            }
            WorkProcessor.interrupt(name, remove, 1)
            // Each scheduler is then told to cancel name, in list order.
            val it = workManagerImpl.schedulers.iterator()
            while (it.hasNext()) {
                (it.next() as WorkScheduler).cancel(name)
            }
        }

        /**
         * Builds the database, processor, trackers and two schedulers, all sharing taskRunner, and
         * returns them wrapped in a WorkRuntime.
         */
        fun createWorkManager(context: Context, configuration: WorkConfiguration): WorkRuntime {
            val backgroundExecutor: ExecutorService = configuration.executor
            val taskRunner = TaskRunner(backgroundExecutor)
            val applicationContext = context.applicationContext
            val serialExecutor = taskRunner.serialTaskExecutor as OrderedExecutor
            // A boolean resource selects an unnamed database that may be opened on the main
            // thread. Otherwise a named database file with OpenHelperFactory is used.
            val useInMemoryDatabase = context.resources.getBoolean(2130968584)
            val clock = configuration.clock
            val builder: DatabaseSpec
            if (useInMemoryDatabase) {
                builder = DatabaseSpec(applicationContext, WorkDatabase::class.java, null)
                builder.mainThreadAllowed = true
            } else {
                builder = DatabaseBuilder.create(applicationContext, WorkDatabase::class.java, "androidx.work.workdb")
                builder.helperFactory = OpenHelperFactory(2, applicationContext)
            }
            // Database queries run on the task runner's serial executor.
            builder.queryExecutor = serialExecutor
            val migrationListener = CleanupCallback(clock)
            builder.callbacks.add(migrationListener)
            val migrations = arrayOf(
                Migrations.MIGRATION_1_2,
                ContextMigration(applicationContext, 2, 3),
                Migrations.MIGRATION_3_4,
                Migrations.MIGRATION_4_5,
                ContextMigration(applicationContext, 5, 6),
                Migrations.MIGRATION_6_7,
                Migrations.MIGRATION_7_8,
                Migrations.MIGRATION_8_9,
                ContextMigration(applicationContext),
                ContextMigration(applicationContext, 10, 11),
                Migrations.MIGRATION_11_12,
                Migrations.MIGRATION_12_13,
                Migrations.MIGRATION_14_15,
                Migrations.MIGRATION_16_17,
                ContextMigration(applicationContext, 21, 22)
            )
            // Migrations are registered in array order, before the build flags are set.
            for (migration in migrations) {
                builder.addMigration(migration)
            }
            builder.migrationRequired = false
            builder.destructiveFallback = true
            val workDatabase: WorkDatabase = builder.build() as WorkDatabase
            val applicationContext2: Context = context.applicationContext
            val trackers = IncomingSessionEvent(applicationContext2, taskRunner)
            val processor = WorkProcessor(context.applicationContext, configuration, taskRunner, workDatabase)
            val tag: String = SchedulerSupport.tag
            val jobScheduler = JobServiceScheduler(context, workDatabase, configuration)
            // SystemJobService is enabled before the scheduler list that holds the job scheduler
            // is created.
            ComponentEnabler.setEnabled(context, SystemJobService::class.java, true)
            WorkLog.get().debug(SchedulerSupport.tag, "Created SystemJobScheduler and enabled SystemJobService")
            // The job scheduler comes first in the list, followed by the constraint scheduler,
            // which starts work through StartStopLauncher on the processor.
            val schedulers = CollectionsUtil.listOf(arrayOf<WorkScheduler>(jobScheduler,
                ConstraintScheduler(context, configuration, trackers, processor, StartStopLauncher(processor, taskRunner), taskRunner)))
            return WorkRuntime(context.applicationContext, configuration, taskRunner, workDatabase, schedulers, processor, trackers)
        }

        /**
         * Returns directory/fileName if nothing exists there; otherwise it appends _1, _2 and so
         * on before the extension. For a.txt, with a.txt and a_1.txt present, it returns a_2.txt.
         * A name without a dot gets a plain suffix, such as a_1.
         */
        fun uniqueFilePath(directory: String, fileName: String): String? {
            val dotIndex: Int = StringUtils.lastIndexOf(fileName, ".", 6)
            val baseName: String
            val extension: String
            if (dotIndex != -1) {
                baseName = fileName.substring(0, dotIndex)
                extension = fileName.substring(dotIndex)
            } else {
                extension = ""
                baseName = fileName
            }
            var fullFilePath = Paths.get(directory, fileName).toString()
            var count = 1
            // count is raised after each candidate is built, so _1 through _9999 are tested.
            // Building _10000 pushes count past 10000, and the method returns null before that
            // name is checked.
            while (File(fullFilePath).exists()) {
                fullFilePath = Paths.get(directory, baseName.plus("_$count$extension")).toString()
                count++

                if (count > 10000) {
                    FtdGetSession.LOG.logError(
                        "formFilePath",
                        "Error: exceeded max tries for file existence!"
                    )

                    return null
                }
            }

            // The chosen path is logged only in masked form.
            FtdGetSession.LOG.logInfo(
                "formFilePath", "fullFilePath : ${
                    MaskUtils.maskPath(
                        fullFilePath
                    )
                }"
            )

            return fullFilePath
        }
    }

    abstract val context: Context

    abstract fun isShown(): Boolean
    abstract fun onKeyEvent(i: Int, keyEvent: KeyEvent): Boolean
    /**
     * isPending, shouldRetry and isDisplayed return false, and onReset does nothing, unless a
     * subclass overrides them.
     */
    open fun isPending(): Boolean {
        return false
    }
    abstract fun findViewById(i: Int): View?

    @Suppress("UNUSED_PARAMETER")
    open fun consumeKeyEvent(event: KeyEvent): Boolean {
        return false
    }

    abstract fun setVisible(z: Boolean)
    abstract val count: Int
    abstract fun refresh()
    open fun onReset() {}
    abstract fun dispose()
    open fun shouldRetry(): Boolean {
        return false
    }
    open fun isDisplayed(): Boolean {
        return false
    }
    abstract fun setSelected(z: Boolean)
    /**
     * Starts no Mode by default and returns null.
     */
    open fun startMode(callback: ModeCallback): Mode? {
        return null
    }
    abstract fun setTitle(charSequence: CharSequence)

    abstract fun setClickable(z: Boolean)

    abstract fun setAlpha(f: Float)
    abstract fun isActive(): Boolean
}
