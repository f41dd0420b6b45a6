/*
 * Receives one file of a transfer. start creates a fresh file at a unique save path, moves the
 * status through READY_FOR_TRANSPORT to TRANSPORTING, and asks the session handler to read the
 * item's size in bytes through a pipe tied to this object. Every status change goes through
 * setStatus, which works under statusLock. It refuses changes after a terminal state, closes
 * output and deletes the partial file on failure, parks the file in the cache folder on
 * suspension, and reports progress to the owning receiver session. restoreFileFromCache moves a
 * parked file back and reopens it for appending.
 */
package app.transfer3;

import app.fileshare.TransferPipe;
import app.edit.ConnectionMode;
import fendarex.rcf.SessionHandler;
import fendarex.rcf.IncomingRcfSession;
import logging.LoggerFactory;
import kotlin.jvm.internal.Ref;
import app.text.StringUtils;
import timing.TaskRecord;
import app.transfer.FileUtils;
import app.transfer.PeerRole;
import app.transfer.SecurityFileHelper;
import app.transfer.SharedFileStream;
import app.transfer.TransferRateLogger;
import app.upnp.action.SessionTimerTask;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;
import app.util.StorageScope;
import perflog.PerformanceLogger;
import upnp.server.TimeoutTask;

import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.UUID;

public final class ReceiverStreamingSession {
    public final long requestId;
    public final String sessionId;
    public final TransferItem transferItem;
    public final ReceiverSession receiverSession;
    public final SafeThreadPoolExecutor streamingThread;
    public final SecurityFileHelper fileStore;
    public final CacheHelper fileMover;
    public final boolean streamingEnabled;
    public final AppLogger logger;
    public final TaskRecord fileCreationTrace;
    public final TaskRecord fileWriteTrace;
    public final SharedFileStream fileRegistrar;
    /**
     * Starts as TRANSPORT_NOT_STARTED. Once it holds a terminal state it never changes again,
     * because setStatus drops every later update.
     */
    public TransferStatusType status;
    /**
     * Bytes received so far. setStatus derives the reported percentage from it, and the suspend
     * task saves it with the session state.
     */
    public long bytesWritten;
    /**
     * Together with lastUpdateTime, records the last report so setStatus can throttle repeated
     * progress reports.
     */
    public int lastPercentage;
    public long lastUpdateTime;
    public TransferRateLogger progressListener;
    public SessionHandler session;
    /**
     * Location of the parked partial file, or null when nothing is parked. For storage other than
     * SHARED it is simply the save path, since that file is not moved.
     */
    public String cachedPath;
    public Timer keepAliveTimer;
    public Timer timeoutTimer;
    public final TransferPipe progressCallback;
    public boolean started;
    /** Guards status; callers that check status before acting lock it too. */
    public final Object statusLock = new Object();

    public ReceiverStreamingSession(long requestId, String sessionId, TransferItem transferItem, TransferStatusListener callback, SafeThreadPoolExecutor streamingThread, SecurityFileHelper fileStore, CacheHelper fileMover, boolean streamingEnabled) {
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.transferItem = transferItem;
        // The listener is cast to ReceiverSession here and back to TransferStatusListener in
        // setStatus, so the object passed in has to be both.
        this.receiverSession = (ReceiverSession) callback;
        this.streamingThread = streamingThread;
        this.fileStore = fileStore;
        this.fileMover = fileMover;
        this.streamingEnabled = streamingEnabled;
        this.logger = LoggerFactory.create("ReceiverStreamingSession", "RECEIVER", requestId + " | " + transferItem.url);
        // Each trace gets its own random id under the session id, so file creation and file write
        // timings are recorded separately.
        String string = UUID.randomUUID().toString();
        this.fileCreationTrace = new TaskRecord(sessionId, "File Creation", string);
        String string2 = UUID.randomUUID().toString();
        this.fileWriteTrace = new TaskRecord(sessionId, "File Write", string2);
        this.fileRegistrar = new SharedFileStream(sessionId);
        this.status = TransferStatusType.TRANSPORT_NOT_STARTED;
        this.started = true;
        this.progressCallback = new TransferPipe(26, this);
    }

    // Terminal: status code 4 or above, except the suspended states
    public static boolean isTerminal(TransferStatusType transferStatusType) {
        return transferStatusType.code >= 4 && !transferStatusType.isSuspended();
    }

    /**
     * Returns the result of opening the output once a new file has been created at a freshly
     * resolved path; otherwise returns false, and start then ends the session with
     * TRANSPORT_ERROR.
     */
    public final boolean createFile() {
        TransferItem transferItem = this.transferItem;
        boolean z = false;
        // up to 11 attempts, each with a freshly resolved save path
        for (int i = 0; i < 11; i++) {
            TaskRecord taskRecord = this.fileCreationTrace;
            PerformanceLogger.startTiming(taskRecord);
            // Resolving on every attempt picks a name that is free at that moment, so a file that
            // appears in between pushes the next attempt to the next free name.
            resolveSavePath();
            Throwable error = null;
            try {
                // createNewFile returns false when the path already exists, which sends the loop
                // to another attempt.
                z = new File(transferItem.savePath).createNewFile();
            } catch (Throwable th) {
                error = th;
            }
            if (error == null) {
                PerformanceLogger.stopTiming(taskRecord);
                if (z) {
                    // false opens a fresh output rather than appending.
                    return this.fileRegistrar.openOutput(transferItem.savePath, false);
                }
            }
            if (error != null) {
                PerformanceLogger.stopTiming(taskRecord);
                this.logger.logError("createFile", "file creation error: " + error);
            }
            if (z) {
                return false;
            }
        }
        return false;
    }

    /**
     * Runs when a suspension is applied. Only SHARED storage files are moved; for any other
     * storage the save path itself is recorded as the cached path. With a blank cache folder,
     * cachedPath keeps its old value.
     */
    public final void moveFileToCache() {
        TransferItem transferItem = this.transferItem;
        StorageScope storageScope = transferItem.storageType;
        StorageScope storageScope2 = StorageScope.SHARED;
        AppLogger log = this.logger;
        if (storageScope != storageScope2) {
            log.logInfoVerbose("moveFileToCache", "file already saved in " + storageScope + ", no need to move");
            this.cachedPath = transferItem.savePath;
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        log.logInfoVerbose("moveFileToCache", "need to move to cache folder");
        String str = transferItem.cacheFolder;
        if (StringUtils.isBlank(str)) {
            log.logError("moveFileToCache", "no valid cache folder");
            return;
        }
        // Output is closed before the move, so no stream is still writing to the file being moved.
        this.fileRegistrar.closeAll();
        // A random UUID name inside the cache folder keeps parked files from colliding.
        String path = Paths.get(str, UUID.randomUUID().toString()).toString();
        CacheHelper cacheHelper = this.fileMover;
        boolean z = false;
        if (cacheHelper != null) {
            File file = new File(transferItem.savePath);
            File file2 = new File(path);
            // Without a mover z stays false, and cachedPath is left unchanged.
            z = cacheHelper.moveFile(file, file2, "");
        }
        log.logError("moveFileToCache", "[" + transferItem.url + "] move " + transferItem.savePath + " -> " + path + ", result = " + z);
        if (z) {
            this.cachedPath = path;
        }
        log.logInfoVerbose("moveFileToCache", "it took " + (System.currentTimeMillis() - currentTimeMillis) + " ms to store the file in cache");
    }

    /**
     * Returns false when a cached path was recorded but the file is gone or could not be moved
     * back. Otherwise it reopens the output in append mode.
     */
    public final boolean restoreFileFromCache() {
        String str = this.cachedPath;
        TransferItem transferItem = this.transferItem;
        AppLogger appLogger = this.logger;
        if (str != null) {
            long currentTimeMillis = System.currentTimeMillis();
            appLogger.logInfoVerbose("restoreFileFromCache", "original save path = " + transferItem.savePath);
            if (new File(str).exists()) {
                // A new unique save path is chosen because the original may have been taken while
                // the file was parked. savePath is overwritten with it.
                resolveSavePath();
                CacheHelper cacheHelper = this.fileMover;
                Boolean bool = null;
                if (cacheHelper != null) {
                    bool = Boolean.valueOf(cacheHelper.moveFile(new File(str), new File(transferItem.savePath), ""));
                }
                appLogger.logInfoVerbose("restoreFileFromCache", "move " + str + " -> " + transferItem.savePath + ", result = " + bool);
                // Cleared whether or not the move worked, so a later call does not retry the same
                // cached file.
                this.cachedPath = null;
                appLogger.logInfoVerbose("restoreFileFromCache", "it took " + (System.currentTimeMillis() - currentTimeMillis) + " ms to restore the file from cache");
                if (!Boolean.TRUE.equals(bool)) {
                    return false;
                }
            } else {
                appLogger.logError("restoreFileFromCache", "cached file '" + str + "' doesn't exist");
                this.cachedPath = null;
                return false;
            }
        } else {
            appLogger.logInfoVerbose("restoreFileFromCache", "no need to restore from cache");
        }
        SharedFileStream sharedFileStream = this.fileRegistrar;
        // An output that is still open is reused. Otherwise the file is opened for appending, so
        // the bytes kept from before the suspension stay in it.
        if (!sharedFileStream.opened) {
            return sharedFileStream.openOutput(transferItem.savePath, true);
        }
        return true;
    }

    // Picks a save path that does not exist yet, appending "_N" to the base name while taken
    public final void resolveSavePath() {
        TransferItem transferItem = this.transferItem;
        StorageScope storageScope = transferItem.storageType;
        String extension = "";
        String folder;
        String fileName;
        // SHARED storage saves in the shared folder under the item's name. Other storage saves in
        // the cache folder, where a non-SCOPED item whose edit type is not ORIGINAL gets a random
        // UUID name.
        if (storageScope == StorageScope.SHARED) {
            folder = transferItem.sharedFolder;
            fileName = "";
        } else {
            folder = transferItem.cacheFolder;
            if (storageScope != StorageScope.SCOPED) {
                if (transferItem.nonDestructiveEditType != ConnectionMode.ORIGINAL) {
                    fileName = UUID.randomUUID().toString();
                } else {
                    fileName = "";
                }
            } else {
                fileName = "";
            }
        }
        // The item's own name replaces the UUID when the UUID is empty or the folder path contains
        // preview or private.
        if (fileName.length() <= 0 || StringUtils.contains(folder, "preview") || StringUtils.contains(folder, "private")) {
            fileName = lastNameComponent(transferItem.name);
        }
        // Example: report.pdf splits into base report and extension .pdf. If that name is taken,
        // the next candidates use the suffixes _1.pdf, _2.pdf and so on, each handed to
        // FileUtils.truncateName with the base name.
        int dotIndex = StringUtils.lastIndexOf(fileName, '.');
        String baseName;
        if (dotIndex != -1) {
            extension = fileName.substring(dotIndex);
            baseName = fileName.substring(0, dotIndex);
        } else {
            baseName = fileName;
        }
        Path path = Paths.get(folder, fileName);
        int counter = 1;
        while (path.toFile().exists()) {
            path = Paths.get(folder, FileUtils.truncateName(baseName, "_" + counter + extension));
            counter++;
        }
        transferItem.savePath = path.toString();
        // The folder is created only after the path is chosen; a missing folder just means no
        // candidate exists yet.
        FileUtils.createFolder(folder);
    }

    // Keeps only the last name component, so the file is created directly in the save folder
    private static String lastNameComponent(String name) {
        // Example: ../../x.txt gives x.txt, while a name that reduces to . or .. gets a random
        // UUID instead.
        String base = new File(name).getName();
        if (base.equals(".") || base.equals("..")) {
            return UUID.randomUUID().toString();
        }
        return base;
    }

    public final void setStatus(TransferStatusType newStatus, TransferStatusDetails details) {
        // The lock is a dedicated object, so all callers lock the same one.
        synchronized (this.statusLock) {
            if (!isTerminal(this.status)) {
                // A second suspension while already suspended is ignored, so the file is not moved
                // to cache twice.
                if (this.status.isSuspended() && newStatus.isSuspended()) {
                    this.logger.logDebug("setStatus", "already suspended, skip " + newStatus.name());
                    return;
                }
                boolean z = true;
                // The keep-alive timer stops on any terminal or suspended state, and this method
                // never restarts it.
                if (isTerminal(newStatus) || newStatus.isSuspended()) {
                    Timer timer = this.keepAliveTimer;
                    if (timer != null) {
                        timer.cancel();
                        this.logger.logInfoVerbose("cancelStreamingKeepAliveTimer", "");
                    }
                }
                boolean z2 = this.status != newStatus;
                if (z2) {
                    this.logger.logInfoVerbose("setStatus", this.status.name() + " -> " + newStatus.name());
                }
                this.status = newStatus;
                AppLogger appLogger = this.logger;
                if (isTerminal(newStatus)) {
                    this.fileRegistrar.closeAll();
                    // Only TRANSPORT_FINISHED keeps the file. Any other terminal state, such as
                    // TRANSPORT_ERROR, deletes the partial file after its output is closed.
                    if (this.status != TransferStatusType.TRANSPORT_FINISHED) {
                        appLogger.logInfoVerbose("setStatus", "delete partially received file");
                        new File(this.transferItem.savePath).delete();
                    }
                } else {
                    boolean isSuspended;
                    synchronized (this.statusLock) {
                        isSuspended = this.status.isSuspended();
                    }
                    // A non-terminal suspended state parks the file through moveFileToCache.
                    if (isSuspended) {
                        moveFileToCache();
                    }
                }
                long currentTimeMillis = System.currentTimeMillis() - this.lastUpdateTime;
                TransferItem transferItem = this.transferItem;
                // Percentage of size received, e.g. 512 of 2048 bytes gives 25. A size of 0 is
                // reported as 100.
                int i = transferItem.size > 0 ? (int) ((this.bytesWritten * 100) / transferItem.size) : 100;
                // Example: a last report of 25, a current value of 26 and 60 ms since that report
                // gives a report; at 50 ms or less the same change is held back.
                boolean z3 = (i != this.lastPercentage) && currentTimeMillis > 50;
                // Any status other than TRANSPORTING always reports. During TRANSPORTING, an
                // update with no status or percentage change still reports once more than 15 000
                // ms have passed since the last report.
                if (this.status == TransferStatusType.TRANSPORTING && currentTimeMillis <= 15000) {
                    z = false;
                }
                if (!z2 && !z3 && !z) {
                    return;
                }
                // Stored before the listener is called, so the next call's throttle compares
                // against this report.
                this.lastPercentage = i;
                this.lastUpdateTime = System.currentTimeMillis();
                TransferStatusType transferStatusType2 = this.status;
                ItemProgress itemProgress = new ItemProgress(this.bytesWritten, i, transferItem);
                ((TransferStatusListener) this.receiverSession).onStatusChanged(this, transferStatusType2, details, itemProgress);
                TransferRateLogger transferRateLogger = this.progressListener;
                if (transferRateLogger != null) {
                    long j = this.bytesWritten;
                    int ordinal = newStatus.ordinal();
                    // Dispatch is by enum ordinal: 2 logs progress, 3 logs the finish, and any
                    // other ordinal logs nothing.
                    if (ordinal == 2) {
                        transferRateLogger.logProgress(j);
                    } else if (ordinal == 3) {
                        transferRateLogger.logFinished(j);
                    }
                }
                // Terminal and suspended states drop the timeout timer. Every other report
                // replaces it with one that fires the timeout task after 15 000 ms, so it runs out
                // only when no report is made for that long.
                if (isTerminal(newStatus) || newStatus.isSuspended()) {
                    Timer timer2 = this.timeoutTimer;
                    if (timer2 != null) {
                        timer2.cancel();
                    }
                    this.timeoutTimer = null;
                } else {
                    Timer timer3 = this.timeoutTimer;
                    if (timer3 != null) {
                        timer3.cancel();
                    }
                    this.timeoutTimer = null;
                    Timer timer4 = new Timer();
                    timer4.schedule(new TimeoutTask(6, this), 15000L);
                    this.timeoutTimer = timer4;
                }
            } else {
                // After a terminal state, every later change is dropped and only logged.
                this.logger.logInfoVerbose("setStatus", "skipped " + newStatus.name() + " after " + this.status.name());
            }
        }
    }

    /**
     * Synchronized on this object, while status changes take statusLock. The two setStatus calls
     * run in order, so the listener sees READY_FOR_TRANSPORT before TRANSPORTING.
     */
    public final synchronized void start(SessionHandler sessionHandler) {
        long nanoTime = System.nanoTime();
        // If no file could be created, the session ends in TRANSPORT_ERROR and no read is started.
        if (!createFile()) {
            setStatus(TransferStatusType.TRANSPORT_ERROR, null);
            return;
        }
        long elapsedMs = (System.nanoTime() - nanoTime) / 1000000;
        AppLogger appLogger = this.logger;
        appLogger.logInfoVerbose("start", "savePath = " + this.transferItem.savePath);
        appLogger.logInfoVerbose("start", "it took " + elapsedMs + " ms to create a file");
        this.session = sessionHandler;
        // Only an IncomingRcfSession handler gets the periodic keep-alive timer.
        if (sessionHandler instanceof IncomingRcfSession) {
            startStreamingKeepAliveTimer();
        }
        setStatus(TransferStatusType.READY_FOR_TRANSPORT, null);
        String str = this.sessionId;
        // Created before the TRANSPORTING change, so setStatus can feed it from that change on.
        this.progressListener = new TransferRateLogger(PeerRole.RECEIVER, str);
        setStatus(TransferStatusType.TRANSPORTING, null);
        // Reading starts only after the file exists and the status is TRANSPORTING.
        sessionHandler.readData(this.transferItem.size, this.progressCallback);
    }

    public final void startStreamingKeepAliveTimer() {
        Ref.LongRef streamKeepAlive = new Ref.LongRef();
        this.logger.logInfoVerbose("streamingKeepAliveTimer", "start");
        // A non-daemon timer that first fires after 20 000 ms and then every 20 000 ms. The
        // LongRef gives the task a mutable long kept across runs, and setStatus cancels the timer
        // on terminal or suspended states.
        Timer timer = new Timer(false);
        timer.schedule(new SessionTimerTask((Object) this, streamKeepAlive, 3), 20000L, 20000L);
        this.keepAliveTimer = timer;
    }

    public final synchronized void stop() {
        // Only logs the current status; it neither changes the status nor closes the file.
        this.logger.logInfoVerbose("stop", this.status.name());
    }

    public final synchronized void suspend(SuspendStatusDetails suspendDetails) {
        boolean isSuspended;
        synchronized (this.statusLock) {
            isSuspended = this.status.isSuspended();
        }
        // This check skips the log line for a suspension that setStatus would drop anyway.
        if (!isSuspended) {
            this.logger.logInfoVerbose("suspend", "suspend streaming session: " + suspendDetails.reason);
            setStatus(TransferStatusType.TRANSPORT_SUSPENDED, suspendDetails);
        }
    }
}
