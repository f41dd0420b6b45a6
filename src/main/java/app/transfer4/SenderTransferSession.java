/*
 * Sender-side transfer session that streams items to a peer over an outgoing RcfSession, keeps one
 * SenderStreamingSession per item URL and reports status to a SessionRegistry. State changes go
 * through SessionStateHolder under its lock. The resulting cancel, fail and suspend effects fan
 * out to every registered stream while holding the streamingSessions monitor. Status callbacks and
 * peer responses are handed to workingThread. itemList must be assigned before items are queued or
 * saveSessionState runs; saveSessionState persists the queued items, the completed items and each
 * stream's own state.
 */
package app.transfer4;

import upnp.server.SessionTask;
import upnp.server.TaskRunnable;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.edit.ConnectionMode;
import app.fendarex.state.SenderSessionState;
import app.fendarex.state.TransferStateDao;
import app.fileshare.ActionRunnable;
import app.fileshare2.ShareFileInfo;
import app.fileshare2.TransferItem;
import app.session2.SenderItem;
import app.session2.SessionRegistry;
import app.transfer.ConnectionInfo;
import app.transfer.SharedFileStream;
import app.transfer2.SessionAction;
import app.transfer5.OutboundTransferRef;
import app.transfer5.ServiceDependencies;
import app.transfer5.TransferEventHandler;
import app.ui.ResultFuture;
import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;

import o2.d_2;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import logbuffer.LogConfig;

import fendarex.rcf.MessageType;
import fendarex.rcf.RcfSession;

import format.StringFormat;

import kotlin.jvm.internal.Intrinsics;

import logging.LoggerFactory;

import perflog.PerformanceLogger;

import app.solsalix.StringHelpers;

import timing.TaskRecord;

import transfer.progress.ItemProgress;
import transfer.progress.SenderStreamingSession;
import transfer.progress.TransferCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SenderTransferSession extends BaseSenderSession implements TransferCallback {

    /**
     * Held weakly, so the session does not keep the Context alive; createResendItem skips the file
     * once it has been cleared.
     */
    public final WeakReference contextRef;
    /**
     * Items that were started and whose edit type is not ORIGINAL. They are serialized as the
     * completed list in saveSessionState and removed again in onStreamingFinished.
     */
    public final ArrayList completedItems;
    public final SessionRegistry callback;
    /**
     * Timing record wrapped around each file-descriptor open in createResendItem.
     */
    public final TaskRecord fdTrace;
    public final d_2 fileCache;
    public final DataReceivedAcknowledgementHandler keepAliveMonitor;
    public final AppLogger logger4;
    public final TransferStateDb stateDb;
    public final SessionStateHolder stateHolder;
    public final SafeThreadPoolExecutor streamingThread;
    /**
     * Keyed by item url. Every access synchronizes on the map itself, because transferItems adds
     * entries while cancel, fail, suspend, finish and save iterate or remove them.
     */
    public final LinkedHashMap streamingSessions;
    public final SafeThreadPoolExecutor workingThread;
    public final String sessionId2;
    /**
     * Must be assigned before UriConsumer adds to it or saveSessionState runs; both throw an
     * uninitialized-property exception when it is null.
     */
    public ArrayBlockingQueue itemList;
    public JSONObject extraInfo;
    public JSONObject sessionInfo;
    public RcfSession outgoingSession;
    public int itemCount;
    /**
     * Incremented once per rebuilt connection on resume and persisted with the session state.
     */
    public int resumeCount;
    public int retryCount;
    public long timestamp;
    public boolean closing;
    public boolean ownsConnection;
    /**
     * Returned by isResumable, handed to each new SenderStreamingSession and passed to
     * stateHolder.suspend on a network exception.
     */
    public boolean suspended;
    public boolean suspendedFlag;

    public SenderTransferSession(Context context, TransferStateDb transferStateDb, ConnectionInfo connectionInfo, String senderId, String sessionId, d_2 fileCache, SessionRegistry sessionRegistry, SessionState sessionState) {
        super(senderId, connectionInfo);
        LogConfig loggerCompanion = AppLogger.eventLog;
        // The log id is the base class's sessionId, not the sessionId argument that is stored in
        // sessionId2.
        this.logger4 = LoggerFactory.create("SenderTransferSession", "SENDER", String.valueOf(super.sessionId));
        this.sessionId2 = sessionId;
        this.fileCache = fileCache;
        this.callback = sessionRegistry;
        this.contextRef = new WeakReference(context);
        this.stateDb = transferStateDb;
        Intrinsics.checkNotNullParameter(sessionId, "loggerId");
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
        TaskRecord r1 = new TaskRecord(sessionId, "File Descriptor Open", uuid);
        this.fdTrace = r1;
        this.sessionInfo = new JSONObject();
        this.extraInfo = new JSONObject();
        this.stateHolder = new SessionStateHolder(sessionState, senderId);
        this.streamingSessions = new LinkedHashMap();
        this.workingThread = ExecutorFactory.newSingleThreadExecutor("SenderTransferSession_workingThread_"+senderId);
        this.streamingThread = ExecutorFactory.newSingleThreadExecutor("SenderTransferSession_streamingThread_"+senderId);
        this.completedItems = new ArrayList();
        this.keepAliveMonitor = new DataReceivedAcknowledgementHandler(new UriResolvedTask(this));
        String string = super.sessionId + " | SenderTransferSession";
        // The outgoing connection is created last, after every other field has been assigned.
        this.outgoingSession = createOutgoingSession(context, connectionInfo, string);
    }

    public static TransferItem createStatus(SenderTransferSession senderTransferSession, TransferStatusType transferStatusType, SenderItem senderItem, int i) {
        // Bit 2 of the mask drops the item. Callers here pass 4, so 4 & 2 = 0 and the item is
        // kept, while a mask of 2 or 6 would report the status without item details. The Integer
        // detail is always null on this path.
        if((i & 2) != 0) {
            senderItem = null;
        }
        return senderTransferSession.createStatusDetails(transferStatusType, senderItem, null);
    }

    @Override
    public final void onStatusChanged(SenderStreamingSession streamingSession, TransferStatusType status, TransferStatusDetails details, ItemProgress itemProgress) {
        Intrinsics.checkNotNullParameter(streamingSession, "streamingSession");
        Intrinsics.checkNotNullParameter(status, "status");
        // Status handling moves off the caller's thread onto workingThread; the stream argument is
        // checked but not forwarded.
        workingThread.submit(new SessionTask(this, status, itemProgress, details, 3));
    }

    @Override
    public final RcfSession getOutgoingSession() {
        return this.outgoingSession;
    }

    @Override
    public final void onConnectionPropertyChanged(ConnectionProperty connectionProperty) {
        Intrinsics.checkNotNullParameter(connectionProperty, "property");
        TransferEventHandler transferEventHandler = (TransferEventHandler) this.callback.serviceListener;
        String str = this.sessionId2;
        Intrinsics.checkNotNullParameter(str, "sessionId");
        OutboundTransferRef outboundRef = (OutboundTransferRef) transferEventHandler.sessionHandlers.get(str);
        // When no outbound handler is registered under sessionId2, the property change is logged
        // and dropped. Otherwise it is posted to the service's handler.
        if(outboundRef != null) {
            ServiceDependencies service = transferEventHandler.service;
            service.handler.post(new ActionRunnable(service, outboundRef, connectionProperty, 22));
        } else {
            String str2 = "Couldn't find outboundTransferHandler. sessionId = " + str;
            TransferEventHandler.LOG.logError("onConnectionPropertyChanged", str2);
        }
    }

    @Override
    public final void onProgress(long l) {
        DataReceivedAcknowledgementHandler handler = keepAliveMonitor;
        long currentTimeMillis = System.currentTimeMillis();
        // Pass progress on at most once every 20 seconds
        if (currentTimeMillis - handler.position > 20000L) {
            handler.position = currentTimeMillis;
            handler.logger.submit(new TaskRunnable(handler, l));
        }
    }

    @Override
    public final synchronized void onException(Exception e) {
        AppLogger logger = logger4;
        StringBuilder sb = new StringBuilder("network exception ");
        sb.append(e);
        String str = "handleException";
        logger.logError(str, sb.toString());

        // The current suspended flag is passed to the state holder. SKIPPED means no transition
        // happened, and nothing further is dispatched.
        ResultFuture state = stateHolder.suspend(suspended);
        if((TransitionResult) state.result == TransitionResult.SKIPPED) {
            StringBuilder sb2 = new StringBuilder("transfer is already stopped or suspended, ignore");
            logger.logInfoVerbose(str, sb2.toString());
        }

        TransferStateListener trans = new TransferStateListener(this);
        // Only CHANGED or SUCCESS results are dispatched to TransferStateListener, which maps the
        // new state to a cancel, failure or suspend report.
        if((TransitionResult) state.result == TransitionResult.CHANGED || (TransitionResult) state.result == TransitionResult.SUCCESS) {
            trans.invoke(state.oldState, state.newState);
        }
    }

    @Override
    public final void handleResponse(RcfSession rcfSession, JSONObject jSONObject) {
        Intrinsics.checkNotNullParameter(rcfSession, "outgoingSession");
        // Responses are processed on workingThread, the same executor that onStatusChanged uses.
        ActionRunnable actionRunnable = new ActionRunnable(this, jSONObject, rcfSession, 8);
        this.workingThread.submit(actionRunnable);
    }

    @Override
    public final boolean isResumable() {
        return this.suspended;
    }

    @Override
    public final boolean sendAction(RcfSession rcfSession, SessionAction sessionAction, JSONObject jSONObject, MessageType messageType, boolean isResponse) {
        Intrinsics.checkNotNullParameter(rcfSession, "outgoingSession");
        Intrinsics.checkNotNullParameter(sessionAction, "action");
        try {
            // The caller's JSON object is changed in place. Action, SessionID (sessionId2) and
            // RequestID (the base sessionId as a string) are added before sending, replacing any
            // existing values for those keys.
            jSONObject.put("Action", sessionAction.name());
            jSONObject.put("SessionID", this.sessionId2);
            jSONObject.put("RequestID", String.valueOf(this.sessionId));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        Intrinsics.checkNotNullParameter(rcfSession, "outgoingSession");

        try {
            // Returns whatever sendJson reports; a JSONException from it is rethrown unchecked
            // rather than turned into false.
            return rcfSession.sendJson(jSONObject, messageType, isResponse);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void shutdown() {
        logger4.logWarning("shutdown", "");
        SessionStateHolder sessionStateHolder = this.stateHolder;
        ResultFuture state;
        synchronized(sessionStateHolder.lock) {
            state = sessionStateHolder.tryTransitionToState(SessionState.CANCELLED);
        }
        // Streams are cancelled only when the transition to CANCELLED reports SUCCESS; the base
        // shutdown runs regardless.
        if((TransitionResult) state.result == TransitionResult.SUCCESS) {
            cancelAllStreams();
        }
        super.shutdown();
    }

    public final void cancelAllStreams() {
        // Entries are marked cancelled but left in the map, unlike in failAllStreams, which clears
        // it.
        synchronized(this.streamingSessions) {
            for(Map.Entry entry : (Set<Map.Entry>) this.streamingSessions.entrySet()) {
                SenderStreamingSession streamingSession = (SenderStreamingSession)entry.getValue();
                streamingSession.setStatus(TransferStatusType.TRANSPORT_CANCELLED, null);
            }
        }
    }

    public final void closeSession() {
        String logMessage = "sessionId = "+this.sessionId2+", closeConnection = true";
        AppLogger logger2 = logger4;
        logger2.logInfoVerbose("closeSession", logMessage);
        sendMessage(this.outgoingSession, SessionAction.CloseSession, new JSONObject(), true);
    }

    public final TransferItem createStatusDetails(TransferStatusType type, SenderItem item, Integer intValue) {
        TransferItem status = new TransferItem();
        status.title = this.sessionId2;
        status.status = type;
        if(item != null) {
            status.mimeType = item.name;
            status.totalBytes = item.size;
            status.name = item.url;
            status.uri = item.uri;
            status.errorCode = item.fileIndex;
            status.direction = item.nonDestructiveEditType;
        }
        // Only statuses whose ordinal is 3 or 9 get full progress: transferredBytes becomes the
        // item size (0 when there is no item) and progress becomes 100.
        int ordinal = type.ordinal();
        if(ordinal != 3 && ordinal != 9) {
        }
        else {
            status.transferredBytes = item != null ? item.size : 0L;
            status.progress = 100;
            // For TRANSPORT_FILE_PROCESSING, errorCode is overwritten with itemCount, replacing
            // the fileIndex set above. retryCount is set only when a value is given.
            if(type == TransferStatusType.TRANSPORT_FILE_PROCESSING) {
                status.errorCode = itemCount;
                if(intValue != null) {
                    status.retryCount = intValue.intValue();
                }
            }
        }
        return status;
    }

    public final SenderItem createResendItem(SenderItem item) {
        AppLogger performanceLog = PerformanceLogger.logger;
        // The finally block stops the timer even when opening the descriptor throws. A cleared
        // Context leaves descriptor null.
        PerformanceLogger.startTiming(fdTrace);
        ParcelFileDescriptor descriptor;
        try {
            descriptor = null;
            Context context = (Context)this.contextRef.get();
            if (context != null) {
                descriptor = openFileDescriptor(context, item.uri);
            }
        } finally {
            PerformanceLogger.stopTiming(fdTrace);
        }
        // A null descriptor means the file could not be reopened, so null is returned and the item
        // is skipped.
        if (descriptor == null) {
            logger4.logError("getResendItem", "fileDescriptor is null, skip this file");
            return null;
        }
        SharedFileStream sharedFileStream = new SharedFileStream(this.sessionId2);
        sharedFileStream.openDescriptor(descriptor);
        Uri uri = item.uri;
        String url = item.url;
        Intrinsics.checkNotNullParameter(url, "url");
        String name = item.name;
        Intrinsics.checkNotNullParameter(name, "name");
        String targetPath = item.targetPath;
        Intrinsics.checkNotNullParameter(targetPath, "targetPath");
        ConnectionMode connectionMode = item.nonDestructiveEditType;
        Intrinsics.checkNotNullParameter(connectionMode, "nonDestructiveEditType");
        // Returns a new SenderItem built from the old item's values, with the stream replaced by a
        // fresh SharedFileStream over the reopened descriptor.
        return new SenderItem(uri, url, item.size, name, item.mimeType, item.fileIndex, item.isFolder, targetPath, sharedFileStream, connectionMode, item.lastModified);
    }

    public final void failAllStreams() {
        synchronized(this.streamingSessions) {
            for(Map.Entry entry : (Set<Map.Entry>) this.streamingSessions.entrySet()) {
                SenderStreamingSession streamingSession = (SenderStreamingSession)entry.getValue();
                streamingSession.setStatus(TransferStatusType.TRANSPORT_ERROR, null);
            }
            // Streams are cleared after being marked failed. Then one session-level
            // TRANSPORT_ERROR without item details goes to the callback.
            this.streamingSessions.clear();
        }
        TransferItem status = createStatus(this, TransferStatusType.TRANSPORT_ERROR, null, 4);
        this.callback.onTransferStatusChanged(this, status, null);
    }

    public final void onResumeFailed(SenderItem item) {
        TransferItem status = createStatus(this, TransferStatusType.TRANSPORT_ERROR_RESUME_FAILED, item, 4);
        this.callback.onTransferStatusChanged(this, status, null);
    }

    public final void onStreamingFinished(SenderStreamingSession streamingSession) {
        AppLogger logger = logger4;
        String logMessage = StringHelpers.concatTriple("notify ", streamingSession.transferInfo.url, " is FINISHED");
        logger.logInfoVerbose("notifyStreamingSessionTransferFinished", logMessage);
        SenderItem transferInfo = streamingSession.transferInfo;
        TransferItem status = createStatus(this, TransferStatusType.TRANSPORT_FINISHED, transferInfo, 4);
        callback.onTransferStatusChanged(this, status, null);

        LinkedHashMap hashMap2 = streamingSessions;
        synchronized (hashMap2) {
            // values().remove drops the first entry holding this stream object, whatever its url
            // key.
            hashMap2.values().remove(streamingSession);
        }
        completedItems.remove(transferInfo);
    }

    public final SenderStreamingSession removeStreamingSession(String uri) {
        SenderStreamingSession senderStreamingSession = null;
        // A null uri returns null without logging or touching the map.
        if (uri != null) {
            StringFormat.logThreeParts("[", uri, "]", logger4, "removeStreamingSession");
            synchronized(this.streamingSessions) {
                senderStreamingSession = (SenderStreamingSession)this.streamingSessions.remove(uri);
            }
        }
        return senderStreamingSession;
    }

    public final void saveSessionState() {
        long startTime = System.currentTimeMillis();
        JSONArray completed = new JSONArray();
        Iterator it = this.completedItems.iterator();
        while(it.hasNext()) {
            SenderItem senderItem = (SenderItem) it.next();
            completed.put(senderItem.toJson());
        }

        AppLogger logger = logger4;
        ArrayBlockingQueue arrayBlockingQueue = this.itemList;
        if(arrayBlockingQueue != null) {
            StringBuilder sb = new StringBuilder("serializing item list, size = ");
            sb.append(arrayBlockingQueue.size());
            logger.logInfoVerbose("saveSessionState", sb.toString());
            JSONArray mItemList = new JSONArray();
            ArrayBlockingQueue mItemList2 = this.itemList;
            if(mItemList2 != null) {
                Iterator mIterator = mItemList2.iterator();
                Intrinsics.checkNotNullExpressionValue(mIterator, "iterator(...)");
                while (mIterator.hasNext()) {
                    ShareFileInfo querySharedStorage = (ShareFileInfo) mIterator.next();
                    JSONObject jsonObj = querySharedStorage.toJson();
                    mItemList.put(jsonObj);
                }
                TransferStateDao sessionDao = this.stateDb.getReceiverStreamingSessionDao();
                // One row holds the ids, counters, flags, both JSON info objects, the queued items
                // and the completed items. Each stream then saves its own state separately.
                SenderSessionState senderSessionState = new SenderSessionState(sessionId, sessionId2, itemCount, ownsConnection, closing, sessionInfo, extraInfo, retryCount, mItemList, completed, resumeCount, suspendedFlag);
                W.q_2 database = sessionDao.database;
                database.b();
                // The insert sits between database.c() and database.j(), with j() in finally so it
                // runs even if the insert throws.
                database.c();
                try {
                    sessionDao.insertAdapter.f(senderSessionState);
                    database.n();
                } finally {
                    database.j();
                }

                synchronized (streamingSessions) {
                    Iterator it2 = this.streamingSessions.values().iterator();
                    while(it2.hasNext()) {
                        SenderStreamingSession streamingSession = (SenderStreamingSession) it2.next();
                        streamingSession.saveState(this.stateDb);
                    }
                }
                // The elapsed time covers serialization, the insert and every per-stream save.
                long currentTimeMillis = System.currentTimeMillis() - startTime;
                logger.logInfoVerbose("saveSessionState", StringFormat.formatLong(currentTimeMillis, "it took ", " ms to save session state"));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mItemList");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mItemList");
            throw null;
        }
    }

    public final void suspendTransfer(SuspendStatusDetails details) {
        StringBuilder sb = new StringBuilder("suspending transfer, reason = ");

        sb.append(details.reason);
        String str = "suspendTransfer";
        logger4.logInfoVerbose(str, sb.toString());

        synchronized (streamingSessions) {
            for(Map.Entry entry : (Set<Map.Entry>) this.streamingSessions.entrySet()) {
                SenderStreamingSession streamingSession = (SenderStreamingSession) entry.getValue();
                // Streams are marked suspended with the same details before the session-level
                // report. Then the connection is shut down and TaskRunnable 15 is queued on
                // streamingThread.
                streamingSession.setStatus(TransferStatusType.TRANSPORT_SUSPENDED, details);
            }
        }

        TransferItem status = createStatus(this, TransferStatusType.TRANSPORT_SUSPENDED, null, 4);
        callback.onTransferStatusChanged(this, status, details);
        outgoingSession.shutdown();
        streamingThread.submit(new TaskRunnable(15, this));
    }

    public final void transferItems(RcfSession rcfSession, ArrayList list) throws JSONException {
        Iterator it = list.iterator();
        while(it.hasNext()) {
            SenderItem senderItem = (SenderItem) it.next();
            logger4.logError("transferItems", "starting transfer of file # " + senderItem.fileIndex + " (" + senderItem.url + ")");
            SenderStreamingSession senderStreamingSession = new SenderStreamingSession(super.sessionId, this.sessionId2, senderItem, this, this.suspended);
            synchronized (streamingSessions) {
                // A repeated url replaces the earlier stream in the map.
                streamingSessions.put(senderItem.url, senderStreamingSession);
            }

            // A stop request cancels this item's stream and returns, leaving the remaining items
            // in the list unprocessed.
            if (stateHolder.isStopping()) {
                senderStreamingSession.setStatus(TransferStatusType.TRANSPORT_CANCELLED, null);
                logger4.logError("transferItems", "transfer of file # " + senderItem.fileIndex + " (" + senderItem.url + ") cancelled");
                return;
            }
            else {
                SessionStateHolder sessionStateHolder = this.stateHolder;
                boolean bIsInProgress;
                synchronized (sessionStateHolder.lock) {
                    bIsInProgress = sessionStateHolder.state == SessionState.IN_PROGRESS;
                }
                // Items reached while the state is neither stopping nor IN_PROGRESS are only
                // logged as skipped, but they stay registered in streamingSessions.
                if (bIsInProgress) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("Name", senderItem.name);
                    jSONObject.put("TotalBytes", senderItem.size);
                    jSONObject.put("Path", senderItem.targetPath);
                    jSONObject.put("Url", senderItem.url);
                    jSONObject.put("NDE", senderItem.nonDestructiveEditType.name());
                    jSONObject.put("LastModified", senderItem.lastModified);
                    // The stream starts only after the item metadata has been sent successfully.
                    // On a failed send, the loop moves to the next item without recording
                    // completion.
                    if (sendTransportItem(rcfSession, jSONObject)) {
                        senderStreamingSession.start(rcfSession, 0L);
                    } else {
                        logger4.logError("transferItems", "transfer of file # " + senderItem.fileIndex + " (" + senderItem.url + ") failed");
                        continue;
                    }
                    // Items with edit type ORIGINAL are never added to completedItems.
                    if (senderItem.nonDestructiveEditType != ConnectionMode.ORIGINAL) {
                        completedItems.add(senderItem);
                    }
                    logger4.logInfoVerbose("transferItems", "transfer of file # " + senderItem.fileIndex + " (" + senderItem.url + ") finished");
                } else {
                    logger4.logInfoVerbose("transferItems", "transfer of file # " + senderItem.fileIndex + " (" + senderItem.url + ") skipped");
                }
            }
        }
    }

    public final void trySuspendTransfer(SuspendStatusDetails details) {
        SessionStateHolder sessionStateHolder = this.stateHolder;
        ResultFuture state;
        synchronized(sessionStateHolder.lock) {
            // A pending cancellation wins over suspension: the result is SKIPPED, with old and new
            // state both equal to the current state.
            if(sessionStateHolder.state == SessionState.CANCELLING) {
                AppLogger logger = SessionStateHolder.LOG;
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                sb.append(sessionStateHolder.name);
                sb.append("] cancellation has been requested, do not suspend");
                logger.logWarning("suspend", sb.toString());
                SessionState sessionState = sessionStateHolder.state;
                state = new ResultFuture(TransitionResult.SKIPPED, sessionState, sessionState, 5);
            }
            else {
                state = sessionStateHolder.tryTransitionToState(SessionState.SUSPENDED);
            }
        }

        // The outcomes are acted on after the lock is released: SKIPPED only logs, FAILURE fails
        // every stream, and SUCCESS runs the full suspend sequence.
        if(state.result == TransitionResult.SKIPPED) {
            logger4.logInfoVerbose("trySuspendTransfer", "transfer suspension is skipped");
        }

        if(state.result == TransitionResult.FAILURE) {
            logger4.logError("trySuspendTransfer", "failed to suspend the transfer");
            failAllStreams();
        }

        if(state.result == TransitionResult.SUCCESS) {
            suspendTransfer(details);
        }
    }

    /**
     * Unchecked rethrow helper for JSONException; it never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
