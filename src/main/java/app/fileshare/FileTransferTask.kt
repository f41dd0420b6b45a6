/*
 * Runs several unrelated transfer jobs, chosen by the constructor's mode and by the interface
 * entry point the caller uses. The target and payload are untyped, and each path casts them to the
 * types it needs. moveCacheFiles walks a received session's entries under the session lock, moves
 * or decrypts each cached file into its shared folder, and completes an ObservableEmitter once a
 * shared countdown reaches zero. attachCompleter hands work to an executor on behalf of a future,
 * and requestAccessToken (reached through subscribe) either loads media info or gets an account
 * token. run sends a batch of files or thumbnails as a create message, then a descriptor and
 * stream per item, then a close message.
 */
package app.fileshare

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import emitter.ItemEmitter as MoveCompletion
import app.emoji.Checks
import app.edit.ConnectionMode
import app.edit.NonDestructiveEditHelper
import app.fileshare2.ShareFileInfo
import app.filetransfer.FileTransportHandler
import app.filetransfer.FtdSessionInfo
import app.filetransfer.MediaScanListener
import app.functional.ThrowingRunnable
import app.path.SharePathUtils
import app.reactive.CompletableTask
import ftd.model.TransferSettings as ReceivedItem
import A2.a_2 as TokenCallback
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import app.session.CompatHelper
import app.session2.SenderItem
import thumbnail.ThumbnailData as ThumbnailItem
import app.transfer.FileUtils
import app.transfer.SecurityFileHelper
import app.transfer.SharedFileStream
import app.transfer2.SessionAction
import app.transfer4.ResumeOrForegroundCallable
import app.transfer4.SenderCustomFilesSession
import app.transfer4.SenderPreviewSession
import app.util.Md5Util
import app.util.SdkUtilsKt as StorageMoveHelper
import app.util.StorageScope
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer as CompleterState
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver as CompleterTask
import io.reactivex.rxjava3.core.ObservableEmitter
import work.constraints.DirectExecutor
import app.work.constraints.FutureCancelChecker
import org.json.JSONObject
import sa.zalrefen.AccessTokenInfo
import sa.zalrefen.SaCallbackStub
import sa.zalrefen.SaManager
import sa.zalrefen.SaService
import transfer.progress.SenderStreamingSession
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The meaning of target and payload depends on mode and entry point. For example, run in mode 2
 * expects a SenderCustomFilesSession target and a List<ShareFileInfo> payload, while other modes
 * of run swap them, with a thumbnail list as target and a SenderPreviewSession as payload. A wrong
 * pairing fails with ClassCastException at the cast.
 */
class FileTransferTask(val target: Any, val mode: Int, val payload: Any) : ThrowingRunnable, CompleterTask<Any>, CompletableTask, SingleOnSubscribe<Any> {
    /**
     * Fixes mode 5, which attachCompleter handles in its else branch, with the executor as target
     * and the block as payload.
     */
    constructor(executor: ExecutorService, block: () -> Any?) : this(executor, 5, block)

    /**
     * Ignores mode; target must be a FileTransportHandler and payload an FtdSessionInfo.
     */
    override fun moveCacheFiles(emitter: ObservableEmitter<Any>) {
        // The media scan reports through the emitter: each scanned file, then completion.
        val listener = object : MoveCompletion {
            override fun emit(item: Any) = emitter.onNext(item)
            override fun complete() = emitter.onComplete()
        }
        val handler = target as FileTransportHandler
        val session = payload as FtdSessionInfo
        
        // The whole pass holds the session monitor, so other code that also locks on the session
        // cannot change entries while the iterator walks and removes them.
        synchronized(session) {
            val entries = session.entries
            // Starts at the entry count and is decremented once per finished entry, and the
            // emitter completes when it reaches zero. For example, three entries need three
            // decrements, and the last one calls listener.complete().
            val totalCount = AtomicInteger(entries.size)
            
            val iterator = entries.iterator()
            while (iterator.hasNext()) {
                val settings = iterator.next() as ReceivedItem
                val cachePath = settings.cacheFilePath
                var sharePath = settings.sharedFolder
                
                FileTransportHandler.logger.logError("moveCacheFilesToSharedPath", "sharePath = $sharePath")
                
                // A SHARED entry is already at its final location and a SCOPED one is used in
                // place. Only entries of any other scope are moved out of the cache.
                val itemScope = settings.storageType
                val isShared = itemScope == StorageScope.SHARED
                val isScoped = itemScope == StorageScope.SCOPED
                
                val targetFile: File
                
                if (isShared) {
                    FileTransportHandler.logger.logInfoVerbose("moveCacheFilesToSharedPath", "already downloaded to Shared Path, so don't need to move")
                    // Prefers the recorded shared file path and falls back to the folder path when
                    // that is null.
                    targetFile = File(settings.sharedFilePath ?: sharePath)
                } else if (isScoped) {
                    targetFile = File(cachePath)
                } else {
                    val item = settings.item
                    val mode = item.nonDestructiveEditType
                    // A non-destructive edit item is skipped unless its tracker holds both the
                    // edit and the original object; the check runs under the tracker's own lock.
                    if (mode != ConnectionMode.NONE) {
                        val tracker = FileTransportHandler.getOrCreateTracker(session, item.sourceId)
                        val hasOriginal = synchronized(tracker) {
                            tracker.editObject != null && tracker.originalObject != null
                        }
                        if (!hasOriginal) {
                            FileTransportHandler.logger.logWarning("moveCacheFilesToSharedPath", "Neither of the non-destructive editing files has been received yet.")
                            // continue skips iterator.remove(), so this entry stays in
                            // session.entries and the counter is not decremented for it.
                            continue
                        }
                    }
                    
                    FileUtils.createFolder(settings.sharedFolder)
                    // The item name must be non-null or the !! throws; createSharePath may return
                    // null, which is handled just below.
                    val newPath = SharePathUtils.createSharePath(settings.sharedFolder, settings.item.name!!)
                    FileTransportHandler.logger.logMessage("moveCacheFilesToSharedPath", "new : $newPath", "old : $cachePath")
                    
                    // Updated before the null check so the failure logs further down show the
                    // attempted destination.
                    sharePath = newPath
                    if (newPath == null) {
                        FileTransportHandler.logger.logError("moveCacheFilesToSharedPath", "cannot create shared path")
                        continue
                    }
                    
                    val cacheFile = File(cachePath)
                    targetFile = File(newPath)
                    
                    if (cacheFile.exists()) {
                        // ORIGINAL edit files are renamed directly, without the SDK-specific move
                        // or decryption.
                        if (settings.item.nonDestructiveEditType == ConnectionMode.ORIGINAL) {
                            FileTransportHandler.logger.logInfoVerbose("moveCacheFilesToSharedPath", "This is Non-destructive Edit File")
                            cacheFile.renameTo(targetFile)
                        } else {
                            val sdk = Build.VERSION.SDK_INT
                            // Above SDK 30 the move goes through StorageManager, with the
                            // destination's external-storage parent prefix rewritten to
                            // /data/media. For example, if that parent is /storage/emulated,
                            // /storage/emulated/0/Download/a.jpg becomes
                            // /data/media/0/Download/a.jpg.
                            if (sdk > 30) {
                                val storageDir = Environment.getExternalStorageDirectory().parent!!
                                // The handler's contextRef must still hold a Context, otherwise
                                // the !! throws.
                                val context = handler.contextRef.get()!! as Context
                                val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                                // SDK 31 through 33 take the reflective call; 34 and above take
                                // the direct one.
                                if (sdk <= 33) {
                                    StorageMoveHelper.moveFileAtDataReflective(storageManager,
                                        cachePath!!,
                                        newPath.replace(storageDir, "/data/media"))
                                } else {
                                    StorageMoveHelper.moveFileAtData(storageManager,
                                        cachePath!!,
                                        newPath.replace(storageDir, "/data/media"))
                                }
                            } else {
                                // At SDK 30 and below, the cached file is first decrypted with the
                                // handler's session key and the item's length, and then renamed
                                // into the shared path.
                                val securityHelper = SecurityFileHelper(handler.sessionKey, 0b10000)
                                securityHelper.decryptFile(settings.item.length, cachePath!!)
                                val success = cacheFile.renameTo(targetFile)
                                FileTransportHandler.logger.logDebug("moveCacheFilesToSharedPath", "move pre result success: $success")
                            }
                        }
                        
                        // If the move or rename left the cache copy in place, it is deleted so the
                        // cache does not keep a duplicate.
                        if (cacheFile.exists()) {
                            FileTransportHandler.logger.logInfoVerbose("moveScopedToShared", "cache file deleted")
                            cacheFile.delete()
                        }
                    }
                }
                
                // ORIGINAL items are not media-scanned. When present they get an edit record, and
                // they decrement the counter right here.
                if (settings.item.nonDestructiveEditType == ConnectionMode.ORIGINAL) {
                    if (targetFile.exists()) {
                        NonDestructiveEditHelper.insertEditRecord(handler.contextRef.get() as Context?, targetFile)
                    } else {
                        // Taking the session monitor again is allowed because JVM monitors are
                        // reentrant and the outer block already holds it.
                        synchronized(session) {
                            session.processingFailedFileCount++
                        }
                        FileTransportHandler.logger.logError("moveCacheFilesToSharedPath", "Failed : $sharePath")
                    }
                    
                    if (totalCount.decrementAndGet() == 0) {
                        listener.complete()
                    }
                } else {
                    if (targetFile.exists()) {
                        // For a found file of any other type, the shared counter and listener are
                        // handed to MediaScanListener, and the scan reports back asynchronously.
                        MediaScannerConnection.scanFile(handler.contextRef.get() as Context?,
                            arrayOf(targetFile.absolutePath),
                            null,
                            MediaScanListener(session, handler, listener, totalCount))
                    } else {
                        // A missing target is counted as a processing failure but still
                        // decrements, so one failed file does not hold back completion for the
                        // rest.
                        synchronized(session) {
                            session.processingFailedFileCount++
                        }
                        FileTransportHandler.logger.logError("moveCacheFilesToSharedPath", "Failed : $sharePath")
                        if (totalCount.decrementAndGet() == 0) {
                            listener.complete()
                        }
                    }
                }
                
                // Only entries that reach this point are removed, so handled entries are not
                // revisited on a later call.
                iterator.remove()
            }
        }
    }

    /**
     * Serves as the CallbackToFutureAdapter resolver, whose return value is only a debug label for
     * the future. Mode 4 runs a ResumeOrForegroundCallable on an Executor target. Every other
     * mode, including 5 from the secondary constructor, runs the block payload on an
     * ExecutorService target.
     */
    override fun attachCompleter(completer: CompleterState<Any>): Any = when (mode) {
        4 -> {
            // The same AtomicBoolean goes to the cancellation listener and to ConvertResult, so
            // both share one cancellation state.
            val atomicBoolean = AtomicBoolean(false)
            val cancelListener = FutureCancelChecker(atomicBoolean, 0)
            val executor: Executor = DirectExecutor.INSTANCE
            // Registered before the work is submitted, so a cancellation that arrives while the
            // task is still queued reaches the listener.
            completer.addCancellationListener(cancelListener, executor)

            val convertResult = ConvertResult(atomicBoolean, completer, payload as ResumeOrForegroundCallable, 9)

            val executor2 = target as Executor
            executor2.execute(convertResult)
            "setForegroundAsync"
        }

        else -> {
            val atomicBoolean = AtomicBoolean(false)
            val cancelListener = FutureCancelChecker(atomicBoolean, 1)
            val executor: Executor = DirectExecutor.INSTANCE
            completer.addCancellationListener(cancelListener, executor)

            @Suppress("UNCHECKED_CAST")
            val convertResult = ConvertResult(atomicBoolean, completer, payload as () -> Any?)

            val executor2 = target as ExecutorService
            executor2.execute(convertResult)
            Unit
        }
    }

    /**
     * As a Single's source (A2.b_2 kind 0 passes its A2.a_2 emitter): mode 0 loads media info,
     * the other modes get an account access token.
     */
    override fun subscribe(emitter: SingleEmitter<Any>) {
        // The emitter is cast to the callback type, so only emitters that implement it can be used
        // here.
        requestAccessToken(emitter as TokenCallback)
    }

    fun requestAccessToken(callback: TokenCallback) {
        val source = payload
        val context = target
        // Any nonzero mode takes the token path. Mode 0, which the list adapter uses, loads media
        // info on a new thread instead.
        if (mode != 0) {
            val logger = SaService.LOGGER
            var curUserID = ""
            logger.logInfoVerbose("getSAAccessToken", "")
            val appContext = context as Context
            val accessTokenInfo: AccessTokenInfo = Checks.getSaAuthInfo(appContext)
            val service = source as SaService
            // The stored token is considered only when all four fields are filled in; otherwise a
            // new request goes through the bound service.
            if (accessTokenInfo.accessToken.isNotEmpty() &&
                accessTokenInfo.authServerUrl.isNotEmpty() &&
                accessTokenInfo.issuedTime != 0L &&
                accessTokenInfo.expiredTime != 0L
            ) {
                val now = System.currentTimeMillis()
                // Expiry is expiredTime scaled by 1000 plus issuedTime. For example, issuedTime
                // 1,000,000 and expiredTime 3,600 give 4,600,000, and the stored token is usable
                // only while now lies strictly between issuedTime and that value.
                val expiresAt = (accessTokenInfo.expiredTime * 1000) + accessTokenInfo.issuedTime
                if (expiresAt > now && now > accessTokenInfo.issuedTime) {
                    // Re-read the stored token info to compare against the signed-in account
                    val latestInfo: AccessTokenInfo = Checks.getSaAuthInfo(appContext)
                    // The name of the first account of this type is hashed with MD5 and compared
                    // with the hash stored alongside the token.
                    val accounts = AccountManager.get(appContext).getAccountsByType("com.osp.app.signin")
                    val accountList = accounts.toList()
                    if (accountList.isNotEmpty()) {
                        curUserID = Md5Util.md5(accountList.first().name)
                    }
                    val cachedUserID = latestInfo.loginIdMd5
                    val isSame = cachedUserID == curUserID
                    logger.logInfoVerbose("isSameSA", "lastKnown : $cachedUserID current: $curUserID isSame : $isSame")
                    // On a match the stored token goes to callback.i and no bind happens. A
                    // mismatch or an out-of-range time falls through to the bind below.
                    if (isSame) {
                        callback.i(accessTokenInfo)
                        return
                    }
                }
            }

            // The manager is attached to the service before binding, and its listener is a
            // CompatHelper built with the same callback.
            val manager = SaManager(appContext)
            service.manager = manager
            val compatHelper = CompatHelper(appContext, service, callback)
            manager.requestId = 100
            manager.listener = compatHelper
            manager.callback = SaCallbackStub(manager)
            val intent = Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setClassName("com.osp.app.signin", "com.msc.sa.service.RequestService")
            val bindContext = manager.contextRef.get()!! as Context
            val connection = manager.serviceConnection!!
            // BIND_AUTO_CREATE starts the service if it is not running. The manager's
            // serviceConnection and contextRef must both be set, or the !! throws.
            bindContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } else {
            // ConvertResult kind 0 receives the callback, the context and the MediaFileInfo. The
            // thread is not kept, so the caller holds no handle to it.
            Thread(ConvertResult(callback, context as Context, source as MediaFileInfo, 0)).start()
        }
    }

    override fun run() {
        when (mode) {
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val files = payload as List<ShareFileInfo>
                val count = files.size
                val session = target as SenderCustomFilesSession
                // Set before the create message because that message sends it as TotalCount.
                session.expectedCount = count
                val countMessage = "count : $count"
                val logger = session.logger
                logger.logInfoVerbose("sendFiles", countMessage)
                
                val jsonObject = JSONObject()
                jsonObject.put("TotalCount", session.expectedCount)
                val createAction = session.getCreateAction()
                session.sendMessage(session.outgoingSession, createAction, jsonObject, false)
                val outgoingSession = session.outgoingSession
                
                // An empty batch unregisters the session at once, but the close message below is
                // still sent.
                if (session.expectedCount == 0) {
                    val sessionIdStr = session.sessionId.toString()
                    session.statusListener.unregisterSession(session, sessionIdStr)
                } else {
                    var index = 0
                    for (fileInfo in files) {
                        logger.logInfoVerbose("sendFiles", "transfer index : $index")
                        val context = session.context.get() as Context?
                        val parcelFileDescriptor = if (context != null) {
                            session.openFileDescriptor(context, fileInfo.uri)
                        } else null
                        
                        // A file that cannot be opened, or whose context is gone, is still
                        // announced as a placeholder with index -1 and size 0, so it is never
                        // streamed.
                        val itemDescriptor = if (parcelFileDescriptor == null) {
                            logger.logError("createItem", "fileDescriptor is null, skip this file")
                            val uri = fileInfo.uri
                            val sharedFileStream = SharedFileStream(null)
                            SenderItem(uri, "", 0L, "", "", -1, false, "", sharedFileStream, ConnectionMode.NONE, 0L)
                        } else {
                            val uri = fileInfo.uri
                            // For example, the fourth file (index 3) gets the mediaId file_3_.
                            val mediaId = "file_" + index + "_"
                            val length = parcelFileDescriptor.statSize
                            // Replace characters that are not allowed in file names
                            val fileName = fileInfo.fileName.replace(Regex("[:\"<>*?|/\\\\]"), "_")
                            val mimeType = fileInfo.mimeType
                            val sharedFileStream = SharedFileStream(null)
                            sharedFileStream.openDescriptor(parcelFileDescriptor)
                            SenderItem(uri, mediaId, length, fileName, mimeType, index, false, "", sharedFileStream, ConnectionMode.NONE, 0L)
                        }
                        
                        session.sendTransportItem(outgoingSession, SenderCustomFilesSession.createItemJson(itemDescriptor.fileIndex, itemDescriptor.name, itemDescriptor.size, itemDescriptor.mimeType, itemDescriptor.url))
                        
                        // Only items with a positive size are streamed, which skips placeholders
                        // and also files of zero length.
                        if (itemDescriptor.size > 0L) {
                            val sessionId = session.sessionId
                            val sessionIdStr = sessionId.toString()
                            SenderStreamingSession(sessionId, sessionIdStr, itemDescriptor, session, false).start(session.outgoingSession, 0L)
                        }
                        index++
                    }
                }
                
                // Sent for every batch with true as the last argument, where the create message
                // passed false, whether or not any item was streamed.
                session.sendMessage(outgoingSession, session.getCloseAction(), JSONObject(), true)
            }
            else -> {
                // Thumbnails without a bitmap are dropped first, so TotalCount and the indexes
                // cover only sendable ones. For example, 5 thumbnails with 2 null bitmaps announce
                // 3, indexed 0 to 2.
                val thumbnails = mutableListOf<ThumbnailItem>()
                @Suppress("UNCHECKED_CAST")
                for (thumbnail in target as List<ThumbnailItem>) {
                    if (thumbnail.bitmap != null) {
                        thumbnails.add(thumbnail)
                    }
                }
                val count = thumbnails.size
                val session = payload as SenderPreviewSession
                session.expectedCount = count
                val countMessage = "thumbnail count : $count"
                val logger = session.logger3
                logger.logInfoVerbose("sendPreviewThumbnails", countMessage)
                
                val jsonObject = JSONObject()
                jsonObject.put("TotalCount", session.expectedCount)
                session.sendMessage(session.outgoingSession, SessionAction.CreatePreviewSession, jsonObject, false)
                val outgoingSession = session.outgoingSession
                val sessionId = session.sessionId
                
                if (session.expectedCount == 0) {
                    val sessionIdStr = sessionId.toString()
                    session.statusListener.unregisterSession(session, sessionIdStr)
                } else {
                    var index = 0
                    for (thumbnail in thumbnails) {
                        logger.logInfoVerbose("sendPreviewThumbnails", "transfer thumbnail $index")
                        val sharedFileStream = SharedFileStream(null)
                        val bitmap = thumbnail.bitmap
                        // The length returned by openBitmap becomes the item size in both the
                        // SenderItem and the descriptor JSON.
                        val length = sharedFileStream.openBitmap(bitmap!!)
                        // For example, session 42 and index 1 give thumbnail_42_1.png and the
                        // mediaId preview_1_.
                        val fileName = "thumbnail_" + sessionId + "_" + index + ".png"
                        val mediaId = "preview_" + index + "_"
                        val label = thumbnail.mimeType
                        val senderItem = SenderItem(Uri.EMPTY, mediaId, length, fileName, label, index, false, "", sharedFileStream, ConnectionMode.NONE, 0L)
                        session.sendTransportItem(outgoingSession, SenderCustomFilesSession.createItemJson(index, fileName, length, label, mediaId))
                        
                        val currentSessionId = session.sessionId
                        val sessionIdStr = currentSessionId.toString()
                        // Unlike files, every thumbnail is streamed regardless of its length.
                        SenderStreamingSession(currentSessionId, sessionIdStr, senderItem, session, false).start(session.outgoingSession, 0L)
                        index++
                    }
                }
                
                session.sendMessage(outgoingSession, SessionAction.ClosePreviewSession, JSONObject(), true)
            }
        }
    }
}
