/*
 * Tracks FTCP transfer sessions and turns incoming UPnP event arguments and action responses into
 * session state changes and transfer notifications for FtcpProfile. onEventReceived queues a
 * TransportStatus argument whose session is not yet known in pendingEvents; otherwise it submits
 * the whole argument list to backgroundExecutor as a FtcpTransferTask. handleEvent acts on the
 * TransportStatus value: it starts the next file, advances the session's currentIndex, or closes
 * the session. handleResponse adds a session to sessions once its CreateSession response arrives,
 * then hands each pending event to a ChangeHandler. Access to sessions is guarded by synchronizing
 * on the list, and deleteSession, cancel and clearSessions each call release.
 */
package app.solsalix;

import android.text.TextUtils;
import android.util.Log;

import errors.ErrorCode;
import app.event.EventListener;
import upnp.server.ChangeHandler;
import app.function.ConsumerAdapter;
import app.transfer.FileUtils;
import logbuffer.LogConfig;
import logging.LoggerFactory;
import share.description.FileShareItemDescription;
import app.text.StringFormat;
import transcode.FileShareTranscoder;
import app.fileshare2.TransferItem;
import app.util.AppLogger;
import app.util.CpArgument;
import app.util.ExecutorFactory;
import app.util.MaskUtils;
import app.util.SafeThreadPoolExecutor;

import com.samsung.android.dalvovex.api.TransferStatusType;
import com.samsung.android.upnp.common.ErrorException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import kotlin.jvm.internal.Intrinsics;

public final class FtcpEventHandler implements EventListener {
    /**
     * Logger tagged "FtcpEventHandler" in the "FTCP" group; it is static so the static release
     * method can use it too.
     */
    public static final AppLogger LOG;
    public final FtcpProfile api;
    // Queue of UPnP event Arguments from sessions not yet in `sessions` — replayed when session is created.
    public final CopyOnWriteArrayList<CpArgument> pendingEvents;
    // Runs event processing off the thread that received the event.
    public final SafeThreadPoolExecutor backgroundExecutor;
    // In-memory list of in-flight FTCP sessions.
    public final ArrayList<SessionInfo> sessions;

    static {
        LogConfig companion = AppLogger.eventLog;
        LOG = LoggerFactory.getLogger("FtcpEventHandler", "FTCP");
    }

    public FtcpEventHandler(FtcpProfile ftcpProfile) {
        Intrinsics.checkNotNullParameter(ftcpProfile, "mFtcpApi");
        this.api = ftcpProfile;
        this.backgroundExecutor = ExecutorFactory.newSingleThreadExecutor("FtcpEventHandler_backgroundThread");
        this.sessions = new ArrayList<>();
        this.pendingEvents = new CopyOnWriteArrayList<>();
    }

    /**
     * Stops the session's transcoder if one is set; then, when transcoding is non-null and its e()
     * returns false, it passes transcoding to t2.a_2.a. It does not remove the session from
     * sessions and takes no lock itself, but each caller in this class already holds the sessions
     * lock.
     */
    public static void release(SessionInfo sessionInfo) {
        FileShareTranscoder fileShareTranscoder = sessionInfo.transcodingTask;
        if (fileShareTranscoder != null) {
            fileShareTranscoder.stop();
        }
        w2.c transcoding = sessionInfo.transcoding;
        if (transcoding != null && !transcoding.e()) {
            LOG.logInfoVerbose("cancelTranscoding", "dispose");
            t2.a_2.a(transcoding);
        }
    }

    /**
     * Returns the first argument whose name equals the given name, or null when none does.
     * areEqual is null-safe, so arguments with a null name are skipped. For example, with
     * [TransportStatus, ItemUri] and "ItemUri", it returns the second entry.
     */
    public static CpArgument findEvent(String name, ArrayList<CpArgument> arrayList) {
        Stream<CpArgument> stream = arrayList.stream();
        return stream.filter(argument -> Intrinsics.areEqual(argument.name, name)).findFirst().orElse(null);
    }

    /**
     * Asks the profile to close the session on the remote device. The local session is deleted
     * only if that call succeeds; on ErrorException it stays in sessions. A null udn or sessionId
     * makes checkNotNull throw before any remote call.
     */
    public final void closeSession(String udn, String sessionId) {
        LOG.logWarning("closeSession", "");
        try {
            FtcpProfile ftcpProfile = this.api;
            Intrinsics.checkNotNull(udn);
            Intrinsics.checkNotNull(sessionId);
            ftcpProfile.closeSession(udn, sessionId);
        } catch (ErrorException e) {
            LOG.logDebug("closeSession", "closeSession failed!");
            return;
        }
        deleteSession(sessionId);
    }

    /**
     * The session's descriptors are closed by cleanup before it leaves the list, and release runs
     * last. findSession locks sessions again on the same thread, which works because synchronized
     * is reentrant. An unknown id only logs.
     */
    public final void deleteSession(String sessionId) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionID");
        LOG.logWarning("deleteSessionInfo", "");
        synchronized (this.sessions) {
            SessionInfo session = findSession(sessionId);
            if (session != null) {
                session.cleanup();
                this.sessions.remove(session);
                release(session);
            } else {
                LOG.logWarning("deleteSessionInfo", "no session");
            }
        }
    }

    /**
     * Marks the session cancelled, so later events for it are ignored, and stops its transcoding;
     * the session stays in the list until it is deleted.
     */
    public final void cancel(String sessionId) {
        LOG.logWarning("cancelSession", "");
        synchronized (this.sessions) {
            SessionInfo session = findSession(sessionId);
            if (session != null) {
                session.cancelled = true;
                release(session);
            } else {
                LOG.logError("cancelSession", "no session");
            }
        }
    }

    /**
     * Like deleteSession, this calls release, so transcoders of cleared sessions are stopped.
     */
    public final void clearSessions() {
        synchronized (this.sessions) {
            this.sessions.forEach(SessionInfo::cleanup);
            this.sessions.forEach(FtcpEventHandler::release);
            this.sessions.clear();
        }
    }

    /**
     * Returns early on an empty list or on a missing TransportStatus, without telling the profile.
     * Past the status-specific branch, every event that was not dropped for an unknown or
     * cancelled session is forwarded through notifyTransportStatus, with or without its ItemUri.
     */
    public final void handleEvent(String udn, String sessionId, ArrayList<CpArgument> arrayList) {
        if (arrayList.isEmpty()) {
            return;
        }
        CpArgument itemUri = findEvent("ItemUri", arrayList);
        CpArgument transportStatus = findEvent("TransportStatus", arrayList);
        if (transportStatus == null) {
            LOG.logError("handleEvent", "Incorrect event type");
            return;
        }
        String status = transportStatus.value;
        // Info-level log written to logcat and to the shared log record
        String message = "transportStatus : " + status;
        String appTag = AppLogger.tagPrefix;
        String moduleName = LOG.appTag;
        String tag = LoggerFactory.buildTag(moduleName, appTag);
        String maskedMessage = MaskUtils.mask(message);
        String className = LOG.owner;
        String label = LOG.instanceId;
        Log.i(tag, className + ".handleEvent - " + label + " " + maskedMessage);
        String recordTag = LoggerFactory.buildTag(moduleName, AppLogger.tagPrefix);
        String recordMessage = MaskUtils.mask(message);
        String recordLine = StringFormat.appendAndBuild(new StringBuilder().append(recordTag).append(".").append(className)
                .append(".handleEvent - ").append(label), " ", recordMessage);
        AppLogger.receiverLog.add(recordLine);
        // A new TransferItem is built for each event, with the sessionId as its title. Each branch
        // fills only the fields its status needs.
        TransferItem transferItem = new TransferItem();
        transferItem.title = sessionId;
        Intrinsics.checkNotNull(status);
        // FILE_PROCESSING reports the last item of the session as fully processed and then closes
        // the session.
        if (q3.i_2.E(status, "FILE_PROCESSING")) {
            Intrinsics.checkNotNull(sessionId);
            SessionInfo session = findSession(sessionId);
            if (session == null) {
                return;
            }
            if (session.cancelled) {
                LOG.logInfoVerbose("handleEvent", "This session has been cancelled already!");
                return;
            }
            // The last item is taken from itemCount rather than currentIndex. For example,
            // itemCount 3 reads fileItems.get(2).
            int index = session.itemCount - 1;
            FileShareItemDescription item;
            synchronized (session.fileItems) {
                item = session.fileItems.get(index);
            }
            CpArgument processedFiles = findEvent("ProcessingSuccessfulFiles", arrayList);
            Intrinsics.checkNotNull(processedFiles);
            String processedValue = processedFiles.value;
            Intrinsics.checkNotNull(processedValue);
            // The ProcessingSuccessfulFiles value is carried in retryCount. A missing argument
            // makes checkNotNull throw, and a non-numeric value makes parseInt throw
            // NumberFormatException.
            transferItem.retryCount = Integer.parseInt(processedValue);
            transferItem.status = TransferStatusType.TRANSPORT_FILE_PROCESSING;
            transferItem.mimeType = item.itemName;
            transferItem.totalBytes = item.fileLength;
            transferItem.transferredBytes = item.fileLength;
            transferItem.progress = 100;
            transferItem.uri = item.sourceUri;
            transferItem.name = item.streamingUrl;
            this.api.retryHandler.onTransportStatusChanged(transferItem);
            LOG.logWarning("handleEvent", "all files processing completed, close session!");
            closeSession(udn, sessionId);
        } else if (q3.i_2.E(status, "READY_FOR_TRANSPORT")) {
            Intrinsics.checkNotNull(sessionId);
            SessionInfo session = findSession(sessionId);
            if (session == null) {
                return;
            } else if (session.cancelled) {
                LOG.logInfoVerbose("handleEvent", "This session has been cancelled already!");
                return;
            } else {
                FtcpProfile ftcpProfile = this.api;
                Intrinsics.checkNotNull(udn);
                ftcpProfile.transferSingleFile(udn, session);
                transferItem.errorCode = session.currentIndex;
                transferItem.status = TransferStatusType.READY_FOR_TRANSPORT;
                LOG.logInfoVerbose("myLog", String.valueOf(transferItem.title));
                this.api.retryHandler.onTransportStatusChanged(transferItem);
                LOG.logInfoVerbose("handleEvent", StringFormat.formatIndexes(session.currentIndex, session.itemCount, "current index : ", " item count : "));
                // The session closes once every item has been handled and nothing is pending. For
                // example, with itemCount 2, currentIndex 2 and pendingCount 0, the condition
                // holds and closeSession runs.
                if (session.currentIndex >= session.itemCount && session.pendingCount == 0) {
                    LOG.logWarning("handleEvent", "all files sent, close session!");
                    closeSession(udn, sessionId);
                }
            }
        } else if (q3.i_2.E(status, "FINISHED")) {
            Intrinsics.checkNotNull(sessionId);
            SessionInfo session = findSession(sessionId);
            if (session == null) {
                return;
            }
            int index = session.currentIndex;
            FileShareItemDescription item;
            synchronized (session.fileItems) {
                item = session.fileItems.get(index);
            }
            if (itemUri == null || q3.i_2.E(itemUri.value, item.streamingUrl)) {
                LOG.logInfoVerbose("handleEvent", StringFormat.formatFields("itemUri : ", itemUri == null ? null : itemUri.value, ", streamingURL : ", item.streamingUrl));
                transferItem.mimeType = item.itemName;
                transferItem.totalBytes = item.fileLength;
                transferItem.transferredBytes = item.fileLength;
                transferItem.progress = 100;
                transferItem.status = TransferStatusType.TRANSPORT_FINISHED;
                transferItem.uri = item.sourceUri;
                transferItem.name = item.streamingUrl;
                transferItem.errorCode = session.currentIndex;
                this.api.notifyTransferEvent(transferItem);
                if (!TextUtils.isEmpty(item.transcodingFilePath)) {
                    String transcodingFilePath = item.transcodingFilePath;
                    Intrinsics.checkNotNull(transcodingFilePath);
                    AppLogger fileLog = FileUtils.log;
                    FileUtils.deleteFolder(new File(transcodingFilePath));
                }
                synchronized (session.fileItems) {
                    // The index is advanced under the same fileItems lock that guards reads of
                    // fileItems, so the next READY_FOR_TRANSPORT or FINISHED event sees the new
                    // position.
                    session.currentIndex++;
                }
            }
        } else if (q3.i_2.E(status, "RECEIVER_MEMORY_FULL") || q3.i_2.E(status, "ERROR") || q3.i_2.E(status, "CANCELED") || q3.i_2.E(status, "RECEIVER_ACCEPT_DECLINE") || q3.i_2.E(status, "RECEIVER_ACCEPT_TIMEOUT") || q3.i_2.E(status, "RECEIVER_MTP_CONNECTED")) {
            LOG.logWarning("handleEvent", "CANCEL: ".concat(status));
            closeSession(udn, sessionId);
            // ERROR, which has no branch of its own below, keeps this default of TRANSPORT_ERROR.
            // Each other status maps to the TransferStatusType of the same name.
            TransferStatusType type = TransferStatusType.TRANSPORT_ERROR;
            if (q3.i_2.E(status, "CANCELED")) {
                type = TransferStatusType.TRANSPORT_CANCELLED;
            } else if (q3.i_2.E(status, "RECEIVER_ACCEPT_DECLINE")) {
                type = TransferStatusType.RECEIVER_ACCEPT_DECLINE;
            } else if (q3.i_2.E(status, "RECEIVER_ACCEPT_TIMEOUT")) {
                type = TransferStatusType.RECEIVER_ACCEPT_TIMEOUT;
            } else if (q3.i_2.E(status, "RECEIVER_MTP_CONNECTED")) {
                type = TransferStatusType.RECEIVER_MTP_CONNECTED;
            } else if (q3.i_2.E(status, "RECEIVER_MEMORY_FULL")) {
                type = TransferStatusType.RECEIVER_MEMORY_FULL;
            }
            transferItem.status = type;
            this.api.notifyTransferEvent(transferItem);
        }
        // The raw status is forwarded together with the item URI when the event carries one, and
        // with null otherwise.
        if (itemUri != null) {
            StringFormat.logValue("Event called with uri: ", itemUri.value, LOG, "handleEvent");
            FtcpProfile ftcpProfile = this.api;
            Intrinsics.checkNotNull(udn);
            ftcpProfile.notifyTransportStatus(udn, sessionId, status, itemUri.value);
            return;
        }
        LOG.logDebug("handleEvent", "Usual event without uri.");
        FtcpProfile ftcpProfile = this.api;
        Intrinsics.checkNotNull(udn);
        ftcpProfile.notifyTransportStatus(udn, sessionId, status, null);
    }

    /**
     * Looks up the pending action by requestId and actionName; an unknown pair is logged and
     * ignored. Only a CreateSession response completes the action here. For any other action the
     * handler is just removed from actionHandlers, and response is not used.
     */
    public final void handleResponse(int requestId, String actionName, String sessionId, ErrorCode response) {
        CancelAction action = this.api.findActionHandler(requestId, actionName);
        if (action == null) {
            LOG.logWarning("handleResponse", "cannot find request id for " + actionName + ": " + requestId);
            return;
        }
        if ("CreateSession".equals(actionName)) {
            // Holding the sessions lock while the session is added and the pending events are
            // replayed means a concurrent findSession from onEventReceived waits until the session
            // is listed.
            synchronized (this.sessions) {
                SessionInfo session = action.sessionInfo;
                Intrinsics.checkNotNull(session);
                session.sessionId = sessionId;
                Intrinsics.checkNotNull(action.sessionInfo);
                this.sessions.add(action.sessionInfo);
                Intrinsics.checkNotNull(response);
                action.complete(response);
                // pendingEvents is a CopyOnWriteArrayList, so this iterator walks a snapshot.
                // Events queued during the replay are not visited, and none are removed from the
                // list here.
                Iterator<CpArgument> iterator = this.pendingEvents.iterator();
                ChangeHandler changeHandler = new ChangeHandler(sessionId, this, action, 3);
                iterator.forEachRemaining(new ConsumerAdapter(11, changeHandler));
            }
        } else {
            FtcpProfile ftcpProfile = this.api;
            synchronized (ftcpProfile.actionHandlers) {
                ftcpProfile.actionHandlers.remove(action);
            }
        }
    }

    /**
     * Scans for the first TransportStatus argument. If its session is not known yet, only that
     * argument is queued and the list is not processed now. Otherwise, or when there is no
     * TransportStatus argument, the whole list goes to backgroundExecutor. A null sessionId makes
     * findSession throw.
     */
    public final void onEventReceived(String udn, String sessionId, ArrayList<CpArgument> arrayList) {
        if (arrayList.isEmpty()) {
            return;
        }
        LOG.logInfoVerbose("onEventReceived", StringHelpers.concatIntString(arrayList.size(), "Argument list size: "));
        Iterator<CpArgument> it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            CpArgument next = it.next();
            Intrinsics.checkNotNull(next);
            if (Intrinsics.areEqual(next.name, "TransportStatus")) {
                LOG.logDebug("onEventReceived", "transportStatus.value = " + next.value);
                SessionInfo session = findSession(sessionId);
                if (session == null) {
                    this.pendingEvents.add(next);
                    return;
                }
                break;
            }
        }
        this.backgroundExecutor.submit(new FtcpTransferTask(this, udn, sessionId, arrayList, 1));
    }

    /**
     * Does a linear scan under the sessions lock, skipping null entries, and returns the first
     * session whose id matches. A session whose id is still null is never matched. On a miss it
     * logs and returns null.
     */
    public final SessionInfo findSession(String sessionId) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionID");
        synchronized (this.sessions) {
            Iterator<SessionInfo> it = this.sessions.iterator();
            while (it.hasNext()) {
                SessionInfo next = it.next();
                if (next != null && sessionId.equals(next.sessionId)) {
                    return next;
                }
            }
        }
        LOG.logInfoVerbose("querySessionInfo", "No matched SessionInfo with ".concat(sessionId));
        return null;
    }
}
