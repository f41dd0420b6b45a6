/*
 * Handles the last stage of receiving files: moving each cached file to its shared location and
 * then running the media scanner on it in file-index order. requestScan stores each moved item by
 * its index and scans the longest run of consecutive items starting at scanIndex. scanFile starts
 * a scan whose ScanCompletedListener, like any failure path, ends in finishItem. When pendingCount
 * reaches zero, finishItem either persists progress (session suspended) or finishes the transfer
 * (every file counted). It then opens scanDone. saveState records scanIndex so a suspended session
 * can resume.
 */
package app.transfer3;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Environment;
import android.os.storage.StorageManager;

import app.session.CompatHelper;
import app.session.DeleteStatement;
import app.session.RequestScanState;
import app.session.StateWriter;
import app.session.TransferStateRepository;
import app.transfer.FileUtils;
import app.transfer.SecurityFileHelper;
import app.transfer2.ItemType;
import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;
import app.util.SdkUtilsKt;
import app.work.flow.RoomStatement;
import app.solsalix.StringHelpers;
import sqlite.SqlStatement;
import logbuffer.LogConfig;
import W2.LazyValue;
import timing.TaskRecord;
import logging.LoggerFactory;
import text.StringMatcher;
import text.StringUtils;
import format.StringFormat;
import kotlin.jvm.internal.Intrinsics;
import perflog.PerformanceLogger;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class CacheHelper {

	public final WeakReference contextRef;
	/**
	 * Index of the next item to scan. Every item below it has already been passed to scanFile, in
	 * order. It only advances inside the lock on pendingItems.
	 */
	public int scanIndex;
	/**
	 * Created open. finishItem opens it again each time the outstanding count hits zero.
	 */
	public final ConditionVariable scanDone;
	public final TaskRecord scanTask;
	public final TaskRecord moveTask;
	/**
	 * One slot per file index, sized by the item count given to the constructor. A slot stays null
	 * until requestScan stores the item for that index, and the null marks where in-order scanning
	 * stops.
	 */
	public final MoveItem[] pendingItems;
	public final ItemType itemType;
	/**
	 * Starts at 0. finishItem treats the decrement that reaches exactly zero as the end of the
	 * current batch.
	 */
	public final AtomicInteger pendingCount;
	public final ReceiverTransferSession session;
	public final long createdAt;
	public final SafeThreadPoolExecutor executor;
	public final SecurityFileHelper storage;
	public final LoggerFactory fileLock;
	public static final AppLogger logger;
	/**
	 * Lazily produces the StorageManager that moveFile needs on SDK 31 and later.
	 */
	public final LazyValue storageProvider;


	static {
		LogConfig event = AppLogger.eventLog;
		logger = LoggerFactory.create("CacheHelper", "RECEIVER");
	}
	
	/**
	 * Each helper gets its own random UUIDs for the scan and move task records, and an
	 * eight-thread pool whose name includes the start time so pools from different sessions can be
	 * told apart.
	 */
	public CacheHelper(final Context context,int itemCount,String sessionId,long startTime,ItemType itemType,ReceiverTransferSession session,SecurityFileHelper storage){
	Intrinsics.checkNotNullParameter(sessionId, "sessionId");
	Intrinsics.checkNotNullParameter(itemType, "itemType");

	String uuid;
	this.createdAt = startTime;
	this.itemType = itemType;
	this.session = session;
	this.storage = storage;
	this.contextRef = new WeakReference(context);
	this.scanDone = new ConditionVariable(true);
	androidx.activity.d_2 supplier = new androidx.activity.d_2(2,context);
	this.storageProvider = new LazyValue(supplier);
	this.fileLock = new LoggerFactory(21);
	uuid = UUID.randomUUID().toString();
	Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
	this.scanTask = new TaskRecord(sessionId, "File Scan", uuid);
	uuid = UUID.randomUUID().toString();
	Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
	this.moveTask = new TaskRecord(sessionId, "File Move", uuid);
	this.executor = ExecutorFactory.newFixedPool(8, "CacheHelper_" + this.createdAt);
	this.pendingItems = new MoveItem[itemCount];
	this.pendingCount = new AtomicInteger(0);
	}

	/**
	 * Called once per item after it is processed or fails. All the work below runs only for the
	 * call that brings pendingCount to zero.
	 */
	public final void finishItem() {
		if (pendingCount.decrementAndGet() == 0) {
			boolean allProcessed;
			long successfulCount;
			long failedCount;
			ReceiverTransferSession session = this.session;
			synchronized (session.sessionInfo) {
				successfulCount = session.sessionInfo.processingSuccessfulFileCount;
				failedCount = session.sessionInfo.processingFailedFileCount;
				// All files are counted as processed once successes plus failures equal the total.
				// For example, a total of 5 with 4 successes and 1 failure sets allProcessed to
				// true. The counts are read under the sessionInfo lock so they match each other.
				if (session.sessionInfo.totalCount == successfulCount + failedCount) {
					allProcessed = true;
				}
				else{
					allProcessed = false;
				}
			}
			AppLogger log = session.logger2;
			log.logInfoVerbose("onMoveCachedFilesCompleted", "success count = " + successfulCount + ", failed count = " + failedCount + ", allProcessed = " + allProcessed);

			// A suspended session keeps its progress instead of finishing. It saves the scan
			// position through the session's current helper, then writes the success and failure
			// counts for this requestId to the saved-session row.
			if (session.suspended.get()) {
				long currentTimeMillis = System.currentTimeMillis();
				CacheHelper cacheHelper = session.cacheFolderManager;
				TransferStateDb transferStateDb = session.transferStateDb;
				if (cacheHelper != null) {
					cacheHelper.saveState(transferStateDb);
				}

				TransferStateRepository receiverSessionDao = transferStateDb.getReceiverSessionDao();

				TransferStateDb_Impl transferStateDb_Impl = (TransferStateDb_Impl) receiverSessionDao.state;
				transferStateDb_Impl.assertNotSuspendingTransaction();
				// Parameters 1, 2 and 3 are the success count, the failure count and the request
				// id, in that order.
				RoomStatement setSavedStatementFuture = (DeleteStatement) receiverSessionDao.sessionIdHolder;
				SqlStatement statement = setSavedStatementFuture.acquire();
				statement.bindLong(1, successfulCount);
				statement.bindLong(2, failedCount);
				statement.bindLong(3, session.requestId);
				try {
					transferStateDb_Impl.beginTransaction();
					try {
						statement.executeUpdateDelete();
						transferStateDb_Impl.setTransactionSuccessful();
					} finally {
						transferStateDb_Impl.endTransaction();
					}
				} finally {
					// The statement goes back to its holder even if the update or the transaction
					// throws.
					setSavedStatementFuture.release(statement);
				}
				long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
				log = session.logger2;
				String m = StringFormat.wrapNumber(currentTimeMillis2, "updating saved state took ", " ms");
				log.logDebug("updateSavedState", m);

				session.setOwnerPackageName();

			}
			else {
				// When not suspended, the transfer is finished only when every file is accounted
				// for. Otherwise nothing happens here.
				if (allProcessed) {
					session.finishTransfer();
				}
			}
			// Reached on both the suspended and the normal path, so anything waiting on scanDone
			// is released either way.
			scanDone.open();
		}
	}

	/**
	 * Paths already starting with /data/sec or /data/media are returned unchanged. Any other path
	 * has the external storage directory's parent swapped for /data/media. For example, if that
	 * directory is /storage/emulated/0, then /storage/emulated/0/a.jpg becomes
	 * /data/media/0/a.jpg. If the directory or its parent is null, the input is returned as given.
	 */
	public static String toMediaPath(String p) {
		if (!StringMatcher.startsWith(p, "/data/sec") && !StringMatcher.startsWith(p, "/data/media")) {
			File file = Environment.getExternalStorageDirectory();
			if (file != null) {
				String path = file.getParent();
				if (path != null) {
					p = StringMatcher.replace(p, path, "/data/media");
				}
			}
		}
		return p;
	}

	/**
	 * The move method depends on the SDK level, and each branch times the move under moveTask. The
	 * str argument only tags the log line. The result is whatever the chosen move reports.
	 */
	public final boolean moveFile(File source, File target, String str) {
		boolean fileAtData;
		this.fileLock.getClass();
		int sdkVersion = Build.VERSION.SDK_INT;
		LazyValue lazyHolder2 = this.storageProvider;
		TaskRecord timer = this.moveTask;

		// SDK 30 and below use a plain File.renameTo.
		if(sdkVersion<=30) {
			PerformanceLogger.startTiming(this.moveTask);
			try {
				fileAtData = source.renameTo(target);
			} finally {
				PerformanceLogger.stopTiming(timer);
			}
			AppLogger log = logger;
			log.logDebug("move", "[" + str + "] renameTo result = " + fileAtData);
			return fileAtData;
		}

		// SDK 31 to 33 go through the reflective StorageManager helper with both paths mapped by
		// toMediaPath. The timer is stopped before any exception is rethrown, so timing stays
		// balanced.
		if (sdkVersion <= 33) {
			PerformanceLogger.startTiming(timer);
			try {

				fileAtData = SdkUtilsKt.moveFileAtDataReflective((StorageManager) lazyHolder2.get(),
						toMediaPath(source.getAbsolutePath()), toMediaPath(target.getAbsolutePath()));
			} catch (Throwable t) {
				PerformanceLogger.stopTiming(timer);
				throw t;
			}
			PerformanceLogger.stopTiming(timer);
			AppLogger log = logger;
			log.logInfoVerbose("move", "[" + str + "] mvFileAtData result = " + fileAtData);
			return fileAtData;
		}

		// SDK 34 and above call the direct StorageManager helper, again with toMediaPath paths.
		PerformanceLogger.startTiming(timer);

		try {
			fileAtData = SdkUtilsKt.moveFileAtData((StorageManager) lazyHolder2.get(),
					toMediaPath(source.getAbsolutePath()), toMediaPath(target.getAbsolutePath()));
		} finally {
		 PerformanceLogger.stopTiming(timer);
		}
		AppLogger log = logger;
		log.logInfoVerbose("move", "[" + str + "] semMoveFileAtData result = " + fileAtData);
		return fileAtData;
	}

	/**
	 * Items can arrive in any order. For example, if 0 and 2 arrive, 0 is scanned and scanIndex
	 * becomes 1 while 2 waits; when 1 arrives, both 1 and 2 are scanned and scanIndex becomes 3.
	 */
	public final void requestScan(MoveItem item) {
		TransferItem transferItem = item.transferItem;
		int fileIndex = transferItem.fileIndex;
		if(fileIndex>=0) {
			MoveItem[] pendingItems = this.pendingItems;
			if (fileIndex < pendingItems.length) {
				synchronized (pendingItems) {
					this.pendingItems[fileIndex] = item;
					// scan items in index order, stopping at the first one not yet moved
					MoveItem nextItem = null;
					// Scanning happens while holding the array lock, so two threads cannot scan
					// the same index or advance scanIndex twice.
					while (this.scanIndex < this.pendingItems.length && (nextItem = this.pendingItems[this.scanIndex])!=null) {
						this.scanFile(nextItem.transferItem, nextItem.sharedFile);
						++this.scanIndex;
					}
				}
				return;
			}
		}
		// An index below 0 or at or above the array length can never be scanned in order. The item
		// is counted as processed and finished at once so pendingCount still reaches zero.
		AppLogger log = logger;
		log.logError("requestScan", "[" + transferItem.url + "] invalid file index: " + fileIndex);
		session.onItemProcessed(item.transferItem);
		finishItem();
	}

	/**
	 * Stores the creation time and the current scanIndex in one transaction. Everything below that
	 * index has already been scanned, so resuming can start from it.
	 */
	public final void saveState(TransferStateDb transferStateDb) {
		Intrinsics.checkNotNullParameter(transferStateDb, "transferStateDb");
		RequestScanState requestScanState = new RequestScanState(createdAt, scanIndex);
		CompatHelper dao = transferStateDb.getCacheHelperDao();
		TransferStateDb_Impl concreteDao = (TransferStateDb_Impl) dao.primary;
		concreteDao.assertNotSuspendingTransaction();
		concreteDao.beginTransaction();
		try {
			StateWriter writer = (StateWriter) dao.secondary;
			writer.insert(requestScanState);
			concreteDao.setTransactionSuccessful();
		} finally {
			concreteDao.endTransaction();
		}
		String message = StringHelpers.concatIntString(scanIndex,
				"scanIndex = ");
		AppLogger log = logger;
		log.logInfoVerbose("saveState", message);
	}

	/**
	 * Every call ends in exactly one finishItem: later through ScanCompletedListener if the file
	 * exists, or right away otherwise.
	 */
	public final void scanFile(TransferItem item, File file) {

		if (file.exists()) {
			// A zero or negative timestamp is skipped. A failed setLastModified only logs a
			// warning and the scan still goes ahead.
			if (item.lastModified > 0) {
				boolean flag;
				File file2 = file;
				flag = file2.setLastModified(item.lastModified);

				if (!flag) {
					AppLogger log = logger;
					log.logWarning("moveCachedFiles", "fail to setLastModified");
				}
			}
			AppLogger log = logger;
			log.logInfoVerbose("scan", "[" + item.url + "] scanning file " + item.fileIndex);
			PerformanceLogger.startTiming(this.scanTask);
			Context context = (Context) contextRef.get();
			// The timer started just before is stopped by ScanCompletedListener when the scan
			// reports back.
			MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new ScanCompletedListener(this, item));
			return;
		} else {
			AppLogger log = logger;
			log.logError("scan", "[" + item.url + "] file " + file + " doesn't exist");
			// A missing file is counted as processed and finished right away, with no scan
			// started.
			session.onItemProcessed(item);
			finishItem();
		}
	}

	/**
	 * The name is split at its last dot: photo.jpg gives base photo and extension .jpg, and a name
	 * with no dot gets an empty extension. If the name exists in either the cache folder or the
	 * shared folder, candidates built from the base plus _1 plus the extension, then _2, and so
	 * on, are tried through FileUtils.truncateName until neither folder has one. The file is then
	 * renamed into the cache folder.
	 */
	public static File renameToUnique(TransferItem item, File file) {
		String str2;
		String str3;
		AppLogger fileLog = FileUtils.log;
		String cacheFolder = item.cacheFolder;
		String sharedFolder = item.sharedFolder;
		String name = item.name;
		int i = StringUtils.lastIndexOf(name,'.');
		if (i == -1) {
			str3 = "";
			str2 = name;
		}
		else {
			str3 = name.substring(i);
			Intrinsics.checkNotNullExpressionValue(str3, "substring(...)");
			str2 = name.substring(0, i);
			Intrinsics.checkNotNullExpressionValue(str2, "substring(...)");
		}
		Path path = Paths.get(
				cacheFolder, new String[]{name});
		Path sharedPath = Paths.get(sharedFolder, new String[]{name });
		// append a counter until the name is free in both folders
		for(int c=1; ;c =c+1) {
			if(!(path.toFile().exists()) && !(sharedPath.toFile().exists())) break;
		int number = c;
		String[] arg = new String[1];
		arg[0] = FileUtils.truncateName(str2, "_" + number + str3);
			path = Paths.get(cacheFolder, arg);
			sharedPath = Paths.get(sharedFolder, arg);
		}
		path = Paths.get(item.cacheFolder, new String[]{path.getFileName().toString()});
		File file2 = path.toFile();
		// The rename result is only logged. The chosen target File is returned whether or not the
		// rename succeeded.
		boolean flag = file.renameTo(file2);
		String absolutePath = file.getAbsolutePath();
		String absolutePath2 = file2.getAbsolutePath();
		StringBuilder sb = new StringBuilder("[");
		StringFormat.appendAll(sb, item.url, "] rename ", absolutePath, " -> ");
		String m = sb.append(absolutePath2).append(", result = ").append(flag).toString();
		AppLogger log = logger;
		log.logInfoVerbose("renameCachedFile", m);
		return file2;
	}

}
