/*
 * Runs one of many deferred actions chosen by an integer kind, each reading up to three untyped
 * slots that run() casts to the types its branch expects. Most kinds drive file-transfer sessions:
 * resuming a receiving session, routing sender status messages, suspending, restoring saved
 * outbound state and forwarding inbound callbacks. Other kinds dispatch UPnP TCP requests,
 * network-interface events, emoji font loading, fragment transitions, work scheduling, a stream
 * nonce write and video rendering. A creator must pair each kind with slots of matching types,
 * because a mismatch shows up only as a ClassCastException inside run(). Any throwable from a
 * branch, checked ones included, leaves run() unchanged through rethrow.
 */
package app.fileshare;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.X_2;
import androidx.work.impl.WorkDatabase;

import collections.CollectionsUtil;
import collections.ListConverter;
import collections.ListUtil;
import collections.PermissionChecker;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;
import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.dalvovex.api.ResumeType;
import com.samsung.android.dalvovex.api.SuspendReason;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TranscodingStatus;
import com.samsung.android.dalvovex.api.TransferStatus;
import com.samsung.android.dalvovex.api.TransferStatusType;
import com.samsung.android.dalvovex.api.TransferType;

import app.transfer.ConnectionInfo;
import app.transfer.FileUtils;

import consumer.StringConsumer;

import upnp.subscription.ControlPointHolder;

import device.DeviceDescriptor;

import events.DeviceEvent;

import app.edit.ConnectionMode;

import app.emoji.Checks;
import app.emoji.ThumbnailFactory;

import errors.UnsupportedStatusException;

import app.fendarex.FendaRexManager;

import function.ValueSupplier;

import futures.CompleterState;
import futures.FutureHolder;

import net.jalvovia.HttpMessage;

import app.fileshare.notify.InboundInfoTask;
import app.fileshare.notify.TranscodingStatusMapping;
import app.fileshare.notify.TransferCallbacks;

import app.transfer.notify.CustomFilesStatusNotifier;
import app.transfer.notify.InboundTransferManager;
import app.transfer.notify.TransferEventNotifier;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import internal.ValueProvider;

import logging.LoggerFactory;

import masking.DataMasker;

import messaging.MessengerReplyTarget;

import app.transfer5.OutboundStateTask;
import app.transfer5.OutboundTransfer;
import app.transfer5.OutboundTransferRef;
import app.transfer5.ServiceDependencies;
import app.transfer5.TransferEventHandler;

import perflog.PerformanceLogger;

import fendarex.rcf.ConnectionHandle;
import fendarex.rcf.RcfSession;
import rcf.ReplyTask;

import reactive.Completable;

import app.transfer3.ReceiverSessionManager;
import app.transfer3.ReceiverStreamingSession;
import app.transfer3.ReceiverTransferSession;
import app.transfer3.TransferItem;

import app.session2.SenderItem;
import app.session2.SessionRegistry;

import androidx.room.RoomDatabase;
import app.work.flow.SqlStatement;

import app.events.RtcLogger;

import app.rx.operators.RunnableCompletable;

import app.fendarex.state.OutboundTransferState;
import app.fendarex.state.TransferCallback;

import io.reactivex.rxjava3.core.Scheduler;

import schedulers.Schedulers;

import app.transfer4.ResumeOrForegroundCallable;
import app.transfer4.ResumeSessionTask;
import app.transfer4.SenderCustomFilesSession;
import app.transfer4.SenderTransferSession;
import app.transfer4.SessionState;
import app.transfer4.SessionStateHolder;
import app.transfer4.SuspendTransferTask;
import app.transfer4.TransferMessageTask;
import app.transfer4.TransitionResult;

import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.ItemDescriptor;
import fileshare.transfer.ProcessingItem;

import app.future.ShareUtils;

import transfer.state.TransferState;
import transfer.state.TransferStateMachine;


import transfer.progress.SenderStreamingSession;

import strings.StringFormat;

import stringutil.StringUtils;

import transfer.task.RunnableTask;

import app.solsalix.StringHelpers;

import transcode.TranscodingState;

import filetransport.FileTransport;
import transport.StreamState;
import transport.TransportOwner;

import upnp.server.CallbackHandler;
import upnp.server.IncomingTcpSession;
import upnp.server.NetworkInterfaceManager;
import upnp.server.NicEvent;
import upnp.server.OutgoingTcpSession;
import upnp.ServerListener;

import upnp.event.ChangeListener;
import upnplistener.RequestHandler;
import upnplistener.ResponseHandler;

import app.util.AcceptResult;
import app.util.AcceptResultUtils;
import app.util.AppLogger;
import app.util.CommonUtils;
import app.util.MaskUtils;
import app.util.SdkUtilsKt;

import work.Constraints;
import work.Logger2;

import workimpl.Subscription;
import workimpl.WorkerListener;
import workimpl.WorkerRequest;
import workimpl.WorkerSpec;
import workimpl.WorkerTask;

import app.ui.ResultFuture;
import workmodel.WorkName;
import workmodel.WorkSpecDao;
import workmodel.WorkerHolder;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.net.BidirectionalStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

/**
 * Holds no state besides the four final slots, so one instance can be posted to a handler, an
 * executor or a scheduler and does the same work wherever run() is called.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Chooses the branch in run(); kinds 0 to 28 have their own cases, and any other value,
     * negative ones included, falls to the default branch for finished custom-files batches.
     */
    public final int kind;
    /**
     * The first slot; in most kinds it is the object whose state or callbacks the action uses, but
     * kind 4 and the default branch put plain data here, an event and a list.
     */
    public final Object owner;
    /**
     * The second slot; its type depends on kind, e.g. a Context for kind 0, an HttpMessage for
     * kind 1 and a JSONObject for kind 8.
     */
    public final Object payload;
    /**
     * The third slot; for kinds 9 and 10 it holds the work to run, and for most others the data
     * the action passes on.
     */
    public final Object extra;

    /**
     * Argument order is owner, payload, extra, then kind, so the restore branch (kind 18) builds
     * its follow-up action as (service, transfer, intent, 24).
     */
    public ActionRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
        this.extra = obj3;
    }

    /**
     * Fixes kind 10: run() completes the state with the supplier's value unless the flag is
     * already set. The supplier is stored cast to ValueProvider and cast back to ValueSupplier in
     * run(), so the object passed must be both types or this cast throws.
     */
    public ActionRunnable(AtomicBoolean atomicBoolean, CompleterState completerState, ValueSupplier valueSupplier) {
        this.kind = 10;
        this.owner = atomicBoolean;
        this.payload = completerState;
        this.extra = (ValueProvider) valueSupplier;
    }

    /**
     * Continues a receiving session after the peer asked to resume: it opens a new session on the
     * connection, checks the stored accept result, picks the item and byte offset to continue
     * from, and replies to the sender with that position or with a failure.
     */
    private final void resumeTransferReceived() {
        try {
            ReceiverTransferSession receiverTransferSession = (ReceiverTransferSession) this.owner;
            ConnectionHandle connectionHandle = (ConnectionHandle) this.payload;
            JSONObject jSONObject = (JSONObject) this.extra;
            // An existing session is shut down before mSession is overwritten by the one created
            // on the connection below.
            if (receiverTransferSession.mSession != null) {
                receiverTransferSession.getSession().shutdown();
            }
            TransferPipe transferRequest = receiverTransferSession.handler;
            long j = receiverTransferSession.requestId;
            int i = receiverTransferSession.transferCount;
            // The label is the request id plus the incremented transfer count; e.g. request 42
            // with transferCount 1 gives "42 | resumed transfer (2)" and leaves transferCount at
            // 2.
            receiverTransferSession.mSession = connectionHandle.createSession(transferRequest,
                    j + " | resumed transfer (" + (receiverTransferSession.transferCount = i + 1) + ")");
            ConnectionInfo connectionInfo = connectionHandle.getConnectionInfo();
            // Without connection info the listener is told the resume failed and nothing is sent
            // to the peer.
            if (connectionInfo == null) {
                receiverTransferSession.logger2.logError("onResumeTransferReceived", "Connection is null!");
                ((ReceiverSessionManager) receiverTransferSession.statusListener).onStatusChanged(receiverTransferSession, TransferStatusType.TRANSPORT_ERROR_RESUME_FAILED, null, new ItemDescriptor());
                return;
            }
            // Once connected, the saved resume state and the performance log for this session are
            // cleared before the accept result is checked.
            receiverTransferSession.connectionInfo = connectionInfo;
            receiverTransferSession.updateConnectionInfo(connectionInfo);
            receiverTransferSession.deleteSavedState();
            PerformanceLogger.clearLogger(receiverTransferSession.sessionId);
            // The accept result stored for this request and app session decides whether resuming
            // continues; when handleAcceptResult returns false only an error is logged, no reply
            // goes to the peer and no status is reported.
            AcceptResult queryAcceptResult = AcceptResultUtils.queryAcceptResult((Context) receiverTransferSession.contextRef.get(), receiverTransferSession.requestId, receiverTransferSession.sessionInfo.appSessionId);
            if (!receiverTransferSession.handleAcceptResult(queryAcceptResult)) {
                receiverTransferSession.logger2.logError("onResumeTransferReceived", "stop resume, accept result = " + queryAcceptResult);
                return;
            }
            // The first ready item, if any, is the suspended streaming session to continue; the
            // active-item count is read under the session lock and later shifts the next file
            // index.
            ArrayList readyItems = receiverTransferSession.getReadyItems();
            ReceiverStreamingSession receiverStreamingSession = (ReceiverStreamingSession) (readyItems.isEmpty() ? null : readyItems.get(0));
            synchronized (receiverTransferSession.lock) {
                i = receiverTransferSession.activeItems.size();
            }
            receiverTransferSession.logger2.logInfoVerbose("onResumeTransferReceived", "suspended streaming sessions count = " + i);
            long j2;
            TransferItem transferItem;
            if (receiverStreamingSession != null) {
                ResumeType resumeType;
                // The peer's ResumeType decides how a partial file continues; a missing or unknown
                // name makes valueOf throw, and the catch falls back to BYTE.
                String optString = jSONObject.optString("ResumeType");
                Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                try {
                    resumeType = ResumeType.valueOf(optString);
                } catch (Exception e) {
                    receiverTransferSession.logger2.logError("getResumeType", StringHelpers.concatTriple("failed to get resume type for '", optString, "', use BYTE"));
                    resumeType = ResumeType.BYTE;
                }
                // With BYTE resume the offset is what is already written, e.g. 4096 cached bytes
                // means the sender is asked to continue at position 4096.
                j2 = receiverStreamingSession.bytesWritten;
                transferItem = receiverStreamingSession.transferItem;
                // With FILE resume and some bytes already written, the partial file is dropped:
                // the count and file registrar are reset, the cached file is deleted when its path
                // is known, and the offset becomes 0 so that item restarts from its beginning.
                if (resumeType == ResumeType.FILE && j2 > 0) {
                    receiverTransferSession.logger2.logInfoVerbose("onResumeTransferReceived", "[" + receiverTransferSession.requestId + "] resume " + transferItem.url + " from beginning due to FILE resume type");
                    String message = StringHelpers.concatStrings("delete cached file ", receiverStreamingSession.cachedPath);
                    AppLogger appLogger = receiverStreamingSession.logger;
                    appLogger.logInfoVerbose("removeCachedFile", message);
                    receiverStreamingSession.bytesWritten = 0;
                    receiverStreamingSession.fileRegistrar.clear();
                    String str = receiverStreamingSession.cachedPath;
                    if (str != null) {
                        new File(str).delete();
                    } else {
                        appLogger.logError("removeCachedFile", "cached file is null");
                    }
                    j2 = receiverStreamingSession.bytesWritten;
                }
                // The next file index is the item's index plus the active count; e.g. index 3 with
                // 2 active items sets the counter to 5.
                receiverTransferSession.fileIndexCounter = transferItem.fileIndex + i;
                receiverTransferSession.logger2.logInfoVerbose("onResumeTransferReceived", "found suspended streaming session, url = " + transferItem.url + ", offset = " + j2);
            } else {
                // With no suspended stream, the last item in allItems is reported with its full
                // size as the position and the next index is one past it; an empty list leaves the
                // item null and the position -1, which turns the reply into a failure below.
                synchronized (receiverTransferSession.allItems) {
                    ArrayList arrayList = receiverTransferSession.allItems;
                    Intrinsics.checkNotNullParameter(arrayList, "<this>");
                    transferItem = (TransferItem) (arrayList.isEmpty() ? null : arrayList.get(arrayList.size() - 1));
                    if (transferItem != null) {
                        j2 = transferItem.size;
                        receiverTransferSession.fileIndexCounter = transferItem.fileIndex + 1;
                    } else {
                        j2 = -1;
                        transferItem = null;
                    }
                }
                receiverTransferSession.logger2.logInfoVerbose("onResumeTransferReceived", "no suspended streaming session found, resume from last received item");
            }
            int i2 = 0;
            // The transfer counts as complete when every file has been processed, successfully or
            // not; e.g. total 5 with 4 successful and 1 failed. The counts are read under the
            // sessionInfo lock.
            synchronized (receiverTransferSession.sessionInfo) {
                FileShareDeviceSessionInfo fileShareDeviceSessionInfo = receiverTransferSession.sessionInfo;
                if (fileShareDeviceSessionInfo.totalCount == fileShareDeviceSessionInfo.processingSuccessfulFileCount + fileShareDeviceSessionInfo.processingFailedFileCount) {
                    i2 = 1;
                }
            }
            // A completed transfer is reported as resumed and finished locally, without a reply
            // message to the peer.
            if (i2 != 0) {
                receiverTransferSession.logger2.logError("onResumeTransferReceived", "all files received and processed, finish the transfer");
                receiverTransferSession.suspended.set(false);
                ((ReceiverSessionManager) receiverTransferSession.statusListener).onStatusChanged(receiverTransferSession, TransferStatusType.TRANSPORT_RESUMED, null, new ItemDescriptor());
                receiverTransferSession.finishTransfer();
                return;
            }
            receiverTransferSession.logger2.logError("onResumeTransferReceived", "resume transfer from item = " + transferItem + ", position = " + j2);
            // A null item makes the reply a resume failure; only a real resume clears the
            // suspended flag.
            TransferStatusType transferStatusType = transferItem != null ? TransferStatusType.TRANSPORT_RESUMED : TransferStatusType.TRANSPORT_ERROR_RESUME_FAILED;
            if (transferStatusType == TransferStatusType.TRANSPORT_RESUMED) {
                receiverTransferSession.suspended.set(false);
            }
            // The reply carries Status, SessionID and RequestID, plus Url and FilePosition when an
            // item is known; the sender's TRANSPORT_RESUMED branch in handleMessage reads those
            // two keys to decide where to continue.
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("Status", transferStatusType.name());
            jSONObject2.put("SessionID", receiverTransferSession.sessionId);
            jSONObject2.put("RequestID", receiverTransferSession.requestId);
            if (transferItem != null) {
                jSONObject2.put("Url", transferItem.url);
                jSONObject2.put("FilePosition", j2);
            }
            receiverTransferSession.logger2.logDebug("onResumeTransferReceived", "response = " + jSONObject2);
            // The reply goes out over the session created above, and then the listener gets the
            // same status.
            receiverTransferSession.getSession().sendMessage(jSONObject2);
            ((ReceiverSessionManager) receiverTransferSession.statusListener).onStatusChanged(receiverTransferSession, transferStatusType, null, new ItemDescriptor());
        } catch (Throwable th) {
            // Checked exceptions, such as the JSONException that JSONObject.put declares, pass out
            // of here unchanged through rethrow.
            throw rethrow(th);
        }
    }

    /**
     * Routes one status message from the receiver to the sender session; the Status key picks the
     * branch, and a status that matches no case is only logged.
     */
    private final void handleMessage() {
        SenderTransferSession senderTransferSession = (SenderTransferSession) this.owner;
        JSONObject jSONObject = (JSONObject) this.payload;
        RcfSession rcfSession = (RcfSession) this.extra;
        senderTransferSession.logger4.logInfoVerbose("handleMessage", "message: " + jSONObject);
        String optString = jSONObject.optString("Status");
        if (optString == null) {
            StringFormat.logConcat("invalid message, unknown status '", optString, "'", senderTransferSession.logger4, "handleMessage");
            return;
        }
        switch (optString) {
            // All error, cancel, decline, timeout and memory-full statuses move the session to
            // CANCELLED; TransferMessageTask runs with the status string and the whole message
            // once that transition's future completes.
            case "TRANSPORT_ERROR_RESUME_FAILED":
            case "TRANSPORT_CANCELLED":
            case "RECEIVER_ACCEPT_DECLINE":
            case "RECEIVER_ACCEPT_TIMEOUT":
            case "RECEIVER_MEMORY_FULL":
            case "TRANSPORT_ERROR": {
                SessionStateHolder stateHolder = senderTransferSession.stateHolder;
                ResultFuture stateChange;
                synchronized (stateHolder.lock) {
                    // The transition is attempted under the state holder's lock, and the returned
                    // future is used after the lock is released.
                    stateChange = stateHolder.tryTransitionToState(SessionState.CANCELLED);
                }
                stateChange.onComplete(new TransferMessageTask(optString, senderTransferSession, jSONObject));
                return;
            }
            // The custom-control finish is reported first, and the session is closed only when
            // this call succeeds in moving it to FINISHED.
            case "CUSTOM_CONTROL_FINISHED": {
                senderTransferSession.callback.onTransferStatusChanged(senderTransferSession, SenderTransferSession.createStatus(senderTransferSession, TransferStatusType.CUSTOM_CONTROL_FINISHED, null, 4), null);
                SessionStateHolder stateHolder = senderTransferSession.stateHolder;
                ResultFuture stateChange;
                synchronized (stateHolder.lock) {
                    stateChange = stateHolder.tryTransitionToState(SessionState.FINISHED);
                }
                if ((TransitionResult) stateChange.result == TransitionResult.SUCCESS) {
                    senderTransferSession.closeSession();
                }
                return;
            }
            case "CustomMessage": {
                // Custom messages that arrive once the session has begun stopping are logged and
                // dropped.
                boolean isStopped = senderTransferSession.stateHolder.isStopping();
                String str2 = senderTransferSession.sessionId2;
                if (isStopped) {
                    senderTransferSession.logger4.logError("onCustomMessageReceived", "session " + str2 + " is already stopped, ignore message: " + jSONObject);
                    return;
                }
                // The text is forwarded to the client along this chain: the session id finds the
                // outbound handler, the handler resolves the transfer, and the transfer's
                // messenger delivers it; a missing link at any step ends the branch, the first
                // with an error log.
                String optString3 = jSONObject.optString("CustomMessage");
                Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                SessionRegistry sessionRegistry3 = senderTransferSession.callback;
                sessionRegistry3.getClass();
                TransferEventHandler transferEventHandler = (TransferEventHandler) sessionRegistry3.serviceListener;
                transferEventHandler.getClass();
                Intrinsics.checkNotNullParameter(str2, "sessionID");
                OutboundTransferRef outboundTransferRef = (OutboundTransferRef) transferEventHandler.sessionHandlers.get(str2);
                AppLogger log = TransferEventHandler.LOG;
                if (outboundTransferRef == null) {
                    log.logError("onCustomMessage", "Couldn't find outboundTransferHandler. sessionId = ".concat(str2));
                    return;
                }
                log.logDebug("onCustomMessage", StringFormat.concat("[ ", str2, " ] : ", optString3));
                ServiceDependencies serviceDependencies = transferEventHandler.service;
                OutboundTransfer resolveTransfer = ServiceDependencies.findTransfer(outboundTransferRef, "notifyCustomMessage");
                if (resolveTransfer == null) {
                    return;
                }
                serviceDependencies.service.getClass();
                MessengerReplyTarget messengerReplyTarget = resolveTransfer.progressListener;
                messengerReplyTarget.getClass();
                long j2 = resolveTransfer.requestId;
                MessengerReplyTarget.log.logInfoVerbose("tryNotifyCustomMessage", "requestId : " + j2 + ", message : " + optString3);
                // Nothing is sent while the messenger is disconnected; otherwise the client gets a
                // Message with what 4 whose bundle holds requestId and customMessage.
                if (!messengerReplyTarget.isConnected()) {
                    return;
                }
                Message obtain = Message.obtain(null, 4);
                Bundle bundle = new Bundle();
                bundle.putLong("requestId", j2);
                bundle.putString("customMessage", optString3);
                obtain.setData(bundle);
                messengerReplyTarget.send(obtain);
                return;
            }
            case "TRANSPORT_RESUMED": {
                // Url and FilePosition come from the receiver's resume reply; a missing position
                // reads as 0.
                String optString2 = jSONObject.optString("Url");
                long optLong = jSONObject.optLong("FilePosition");
                Intrinsics.checkNotNull(optString2);
                senderTransferSession.logger4.logError("resumeTransfer", "itemUrl = " + optString2 + ", filePosition = " + optLong);
                long j = senderTransferSession.sessionId;
                senderTransferSession.logger4.logInfoVerbose("deleteSavedState", "requestId = " + j);
                // The saved resume state for this session is deleted from both tables before the
                // stream lists are rebuilt.
                TransferStateDb transferStateDb = senderTransferSession.stateDb;
                transferStateDb.getReceiverStreamingSessionDao().deleteByRequestId(j);
                transferStateDb.getDispatcher().deleteByRequestId(j);
                // finished sessions, sessions to resend and the suspended session
                Ref.ObjectRef regexPattern = new Ref.ObjectRef();
                Ref.ObjectRef regexPattern2 = new Ref.ObjectRef();
                Ref.ObjectRef regexPattern3 = new Ref.ObjectRef();
                // The three lists are built under the streamingSessions lock, and only when the
                // Url names a known stream.
                synchronized (senderTransferSession.streamingSessions) {
                    SenderStreamingSession senderStreamingSession = (SenderStreamingSession) senderTransferSession.streamingSessions.get(optString2);
                    if (senderStreamingSession != null) {
                        ArrayList finished = new ArrayList();
                        for (Object obj : senderTransferSession.streamingSessions.values()) {
                            // Streams with a lower file index than the suspended one count as
                            // finished; e.g. suspended at index 3, streams 1 and 2 are finished.
                            // They stay in the map.
                            if (((SenderStreamingSession) obj).transferInfo.fileIndex < senderStreamingSession.transferInfo.fileIndex) {
                                finished.add(obj);
                            }
                        }
                        regexPattern.element = finished;
                        // Streams with a higher index are resent, and so are those with the same
                        // index but a different name and an edit type other than EDIT; e.g.
                        // suspended at index 3, streams 4 and 5 are resent while stream 3 itself
                        // is kept.
                        ArrayList resend = new ArrayList();
                        for (Object obj : senderTransferSession.streamingSessions.values()) {
                            SenderStreamingSession senderStreamingSession2 = (SenderStreamingSession) obj;
                            SenderItem senderItem = senderStreamingSession2.transferInfo;
                            int i2 = senderItem.fileIndex;
                            SenderItem senderItem2 = senderStreamingSession.transferInfo;
                            int i3 = senderItem2.fileIndex;
                            if (i2 > i3 || (i2 == i3 && !Intrinsics.areEqual(senderItem.name, senderItem2.name) && senderStreamingSession2.transferInfo.nonDestructiveEditType != ConnectionMode.EDIT)) {
                                resend.add(obj);
                            }
                        }
                        // Each stream to resend has its stream closed first if it was suspended,
                        // then leaves both streamingSessions and completedItems, so it is sent
                        // again from the start.
                        for (SenderStreamingSession senderStreamingSession3 : (ArrayList<SenderStreamingSession>) resend) {
                            boolean z;
                            synchronized (senderStreamingSession3.statusLock) {
                                z = senderStreamingSession3.status.isSuspended();
                            }
                            if (z) {
                                senderStreamingSession3.transferInfo.stream.closeAll();
                            }
                            senderTransferSession.streamingSessions.remove(senderStreamingSession3.transferInfo.url);
                            senderTransferSession.completedItems.remove(senderStreamingSession3.transferInfo);
                        }
                        regexPattern2.element = resend;
                    }
                    regexPattern3.element = senderStreamingSession;
                }
                // The finished and resend lists stay null when the Url matched no stream, so their
                // counts are logged as 0.
                List list = (List) regexPattern.element;
                senderTransferSession.logger4.logInfoVerbose("resumeTransfer", "found " + (list != null ? list.size() : 0) + " streaming sessions that were finished");
                List list2 = (List) regexPattern2.element;
                senderTransferSession.logger4.logInfoVerbose("resumeTransfer", "found " + (list2 != null ? list2.size() : 0) + " streaming sessions for resend");
                // With no suspended stream for the Url, every stream is queued for resend and the
                // map is cleared, so the transfer restarts from its first item.
                if (regexPattern3.element == null) {
                    StringFormat.logConcat("no suspended streaming session for ", optString2, ", resend all", senderTransferSession.logger4, "resumeTransfer");
                    synchronized (senderTransferSession.streamingSessions) {
                        Iterable iterable = ListConverter.toList(senderTransferSession.streamingSessions.values());
                        regexPattern2.element = iterable;
                        for (SenderStreamingSession senderStreamingSession5 : (Iterable<SenderStreamingSession>) iterable) {
                            senderTransferSession.completedItems.remove(senderStreamingSession5.transferInfo);
                        }
                        senderTransferSession.streamingSessions.clear();
                    }
                }
                // Only a successful move to IN_PROGRESS reports the resume with the receiver's
                // position and hands the lists, the suspended stream and the offset to
                // ResumeSessionTask on the streaming thread.
                SessionStateHolder stateHolder = senderTransferSession.stateHolder;
                ResultFuture stateChange;
                synchronized (stateHolder.lock) {
                    stateChange = stateHolder.tryTransitionToState(SessionState.IN_PROGRESS);
                }
                if ((TransitionResult) stateChange.result == TransitionResult.SUCCESS) {
                    SessionRegistry sessionRegistry = senderTransferSession.callback;
                    TransferStatusType transferStatusType = TransferStatusType.TRANSPORT_RESUMED;
                    SenderStreamingSession senderStreamingSession4 = (SenderStreamingSession) regexPattern3.element;
                    // The status carries the suspended stream's item, or none when no stream
                    // matched, and its transferred bytes are set to the receiver's file position.
                    app.fileshare2.TransferItem createStatus = SenderTransferSession.createStatus(senderTransferSession, transferStatusType, senderStreamingSession4 != null ? senderStreamingSession4.transferInfo : null, 4);
                    createStatus.transferredBytes = optLong;
                    sessionRegistry.onTransferStatusChanged(senderTransferSession, createStatus, null);
                    senderTransferSession.streamingThread.submit(new ResumeSessionTask(senderTransferSession, regexPattern, regexPattern3, rcfSession, optString2, optLong, regexPattern2));
                }
                return;
            }
            // The finished stream is removed by its Url and reported; when no stream matches, the
            // status goes out without an item.
            case "TRANSPORT_FINISHED": {
                SenderStreamingSession removeStreamingSession = senderTransferSession.removeStreamingSession(jSONObject.optString("Url"));
                senderTransferSession.callback.onTransferStatusChanged(senderTransferSession, SenderTransferSession.createStatus(senderTransferSession, TransferStatusType.TRANSPORT_FINISHED, removeStreamingSession != null ? removeStreamingSession.transferInfo : null, 4), null);
                return;
            }
            // The ready status is reported before any state change, even when sending is held
            // back.
            case "READY_FOR_TRANSPORT": {
                senderTransferSession.callback.onTransferStatusChanged(senderTransferSession, SenderTransferSession.createStatus(senderTransferSession, TransferStatusType.READY_FOR_TRANSPORT, null, 4), null);
                // Sending waits while the session is closing and both sessionInfo and extraInfo
                // set CustomControl; any of the three being false lets it go on.
                if (senderTransferSession.closing && senderTransferSession.sessionInfo.optBoolean("CustomControl") && senderTransferSession.extraInfo.optBoolean("CustomControl")) {
                    senderTransferSession.logger4.logInfoVerbose("handleMessage", "Waiting to send because app uses custom control");
                    return;
                }
                // Sending starts only when this call succeeds in moving the session to
                // IN_PROGRESS, by submitting a RunnableTask of kind 18 to the streaming thread.
                SessionStateHolder stateHolder = senderTransferSession.stateHolder;
                ResultFuture stateChange;
                synchronized (stateHolder.lock) {
                    stateChange = stateHolder.tryTransitionToState(SessionState.IN_PROGRESS);
                }
                if ((TransitionResult) stateChange.result == TransitionResult.SUCCESS) {
                    senderTransferSession.streamingThread.submit(new RunnableTask(senderTransferSession, 18, rcfSession));
                }
                return;
            }
            // SuspendReason is required: getString throws for a missing key and valueOf for an
            // unknown name, and either case fails all streams instead of suspending.
            case "TRANSPORT_SUSPENDED": {
                SuspendReason suspendReason;
                try {
                    String string = jSONObject.getString("SuspendReason");
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    suspendReason = SuspendReason.valueOf(string);
                } catch (Exception e2) {
                    senderTransferSession.logger4.logErrorWithThrowable("handleMessage", "invalid suspend reason", e2);
                    senderTransferSession.failAllStreams();
                    return;
                }
                // The details text is optional and goes with the reason to trySuspendTransfer.
                String reasonDetails = jSONObject.optString("SuspendReasonDetails");
                senderTransferSession.trySuspendTransfer(new SuspendStatusDetails(suspendReason, reasonDetails));
                return;
            }
            // The same CustomControl condition holds the close back; otherwise the session is
            // closed only when it moves to FINISHED.
            case "TRANSPORT_FILE_PROCESSING": {
                if (senderTransferSession.closing && senderTransferSession.sessionInfo.optBoolean("CustomControl") && senderTransferSession.extraInfo.optBoolean("CustomControl")) {
                    senderTransferSession.logger4.logInfoVerbose("handleMessage", "Waiting to closeSession because app uses custom control");
                } else {
                    SessionStateHolder stateHolder = senderTransferSession.stateHolder;
                    ResultFuture stateChange;
                    synchronized (stateHolder.lock) {
                        stateChange = stateHolder.tryTransitionToState(SessionState.FINISHED);
                    }
                    if ((TransitionResult) stateChange.result == TransitionResult.SUCCESS) {
                        senderTransferSession.closeSession();
                    }
                }
                // The processing result is reported in every case, with the last completed item or
                // none when the list is empty, and with the receiver's successful-file count.
                int optInt = jSONObject.optInt("ProcessingSuccessfulFiles");
                SessionRegistry sessionRegistry2 = senderTransferSession.callback;
                TransferStatusType transferStatusType2 = TransferStatusType.TRANSPORT_FILE_PROCESSING;
                ArrayList arrayList = senderTransferSession.completedItems;
                Intrinsics.checkNotNullParameter(arrayList, "<this>");
                sessionRegistry2.onTransferStatusChanged(senderTransferSession, senderTransferSession.createStatusDetails(transferStatusType2, (SenderItem) (arrayList.isEmpty() ? null : arrayList.get(arrayList.size() - 1)), optInt), null);
                // Elapsed time is measured from the session's timestamp to now, in milliseconds.
                long currentTimeMillis = System.currentTimeMillis() - senderTransferSession.timestamp;
                senderTransferSession.logger4.logInfoVerbose("handleMessage", "transfer took " + currentTimeMillis + " ms for session " + senderTransferSession.sessionId2 + ", files " + optInt + " of " + senderTransferSession.itemCount + " processed");
                return;
            }
            default:
                StringFormat.logConcat("invalid message, unknown status '", optString, "'", senderTransferSession.logger4, "handleMessage");
                return;
        }
    }

    /**
     * Suspends an outbound transfer by its session id through the shared sender registry; an
     * uninitialized registry only logs an error.
     */
    private final void suspendTransfer() {
        TransferEventHandler transferEventHandler = (TransferEventHandler) this.owner;
        OutboundTransfer outboundTransfer = (OutboundTransfer) this.payload;
        SuspendStatusDetails suspendStatusDetails = (SuspendStatusDetails) this.extra;
        transferEventHandler.getClass();
        String sessionId = outboundTransfer.sessionId;
        Intrinsics.checkNotNull(sessionId);
        SessionRegistry sessionRegistry = FendaRexManager.sender;
        if (sessionRegistry == null) {
            FendaRexManager.logger.logError("suspendSending", "sender is not initialized");
            return;
        }
        SenderTransferSession senderTransferSession = sessionRegistry.getSession(sessionId);
        if (senderTransferSession != null) {
            senderTransferSession.logger4.logInfoVerbose("suspend", "reason = " + suspendStatusDetails.reason);
            // A NETWORK_ERROR suspend goes straight to trySuspendTransfer; any other reason first
            // moves the session to SUSPENDING and runs SuspendTransferTask when that transition
            // completes.
            if (suspendStatusDetails.reason == SuspendReason.NETWORK_ERROR) {
                senderTransferSession.trySuspendTransfer(suspendStatusDetails);
                return;
            }
            SessionStateHolder stateHolder = senderTransferSession.stateHolder;
            ResultFuture stateChange;
            synchronized (stateHolder.lock) {
                stateChange = stateHolder.tryTransitionToState(SessionState.SUSPENDING);
            }
            stateChange.onComplete(new SuspendTransferTask(senderTransferSession, suspendStatusDetails));
            return;
        }
        // With no active session, an already suspended one with that id is logged as such, and
        // otherwise an error is logged.
        if (sessionRegistry.getSuspendedSession(sessionId) != null) {
            SessionRegistry.LOG.logInfoVerbose("suspendTransfer", "session " + sessionId + " is already suspended");
        } else {
            SessionRegistry.LOG.logError("suspendTransfer", "no session with sessionId ".concat(sessionId));
        }
    }

    /**
     * Ends the inbound record of a suspended session: it stores error 1012 with the suspend
     * details, closes the record, reports the status, removes it from the service and posts
     * InboundInfoTask to the service handler.
     */
    private final void onTransferSuspended() {
        TransferCallbacks transferCallbacks = (TransferCallbacks) this.owner;
        String str2 = ((FileShareDeviceSessionInfo) this.payload).sessionId;
        ReceiverService receiverService = transferCallbacks.service;
        // A missing record is logged as fatal and nothing else happens.
        InboundTransfer inboundInfo = receiverService.getInboundInfo(str2);
        if (inboundInfo == null) {
            TransferCallbacks.LOG.logError("onTransferSuspended", "fatal, no inbound info");
            return;
        }
        inboundInfo.setError(1012, (SuspendStatusDetails) this.extra);
        inboundInfo.close();
        receiverService.getTransferManager().notifyReceivingStatus(inboundInfo);
        receiverService.removeInboundInfo(inboundInfo);
        // The handler must exist, or the null check throws and the record's callbacks below are
        // left in place.
        Handler handler = receiverService.handler;
        Intrinsics.checkNotNull(handler);
        handler.post(new InboundInfoTask(inboundInfo, receiverService));
        // The record's callback fields are released only after the status went out, the record was
        // removed and the task was posted.
        inboundInfo.listener = null;
        inboundInfo.timeoutCallback = null;
        inboundInfo.keepAliveHandler = null;
        inboundInfo.cleanupCallback = null;
        inboundInfo.completion = null;
    }

    /**
     * Under the callbacks lock, finds the inbound record for the session and passes the custom
     * message to the transfer manager in a TransferEventNotifier; a missing record is logged and
     * the message dropped.
     */
    private final void onCustomMessage() {
        TransferCallbacks transferCallbacks = (TransferCallbacks) this.owner;
        FileShareDeviceSessionInfo fileShareDeviceSessionInfo = (FileShareDeviceSessionInfo) this.payload;
        String str = (String) this.extra;
        synchronized (transferCallbacks.lock) {
            TransferCallbacks.LOG.logInfoVerbose("onCustomMessage", "[requestId]" + fileShareDeviceSessionInfo.requestId + " [message]" + str);
            InboundTransfer inboundInfo = transferCallbacks.service.getInboundInfo(fileShareDeviceSessionInfo.sessionId);
            if (inboundInfo == null) {
                TransferCallbacks.LOG.logError("onCustomMessage", "InboundInfo is null!");
                return;
            }
            transferCallbacks.service.getTransferManager().handleInboundTransfer(inboundInfo, new TransferEventNotifier(inboundInfo, str), null);
        }
    }

    /**
     * Reports a transcoding state for an inbound session under the callbacks lock. In every
     * handled case the transfer manager is tried first, and only when notifyTranscodingStatus
     * returns false does the stateStore listener get the callback with request id, percent, error
     * code and status code.
     */
    private final void onTranscoding() {
        TransferCallbacks transferCallbacks = (TransferCallbacks) this.owner;
        FileShareDeviceSessionInfo fileShareDeviceSessionInfo = (FileShareDeviceSessionInfo) this.payload;
        TranscodingState transcodingState = (TranscodingState) this.extra;
        synchronized (transferCallbacks.lock) {
            InboundTransfer inboundInfo = transferCallbacks.service.getInboundInfo(fileShareDeviceSessionInfo.sessionId);
            if (inboundInfo == null) {
                TransferCallbacks.LOG.logError("onTranscoding", "InboundInfo is null!");
                return;
            }
            TranscodingStatus.TranscodingStatusType transcodingStatusType = transcodingState.status;
            // A null status gives -1 and falls to the default branch; otherwise the ordinal is
            // looked up in TranscodingStatusMapping's table, and its values 1 to 7 pick the cases
            // below.
            switch (transcodingStatusType == null ? -1
                    : TranscodingStatusMapping.$SwitchMap$com$samsung$android$dalvovex$api$TranscodingStatus$TranscodingStatusType[transcodingStatusType.ordinal()]) {
                case 1:
                case 2:
                    // Cases 1 and 2 fall back to a progress callback.
                    if (!transferCallbacks.service.getTransferManager().notifyTranscodingStatus(transcodingState, inboundInfo)) {
                        AcceptListener acceptListener = transferCallbacks.stateStore;
                        long j = fileShareDeviceSessionInfo.requestId;
                        int i = transcodingState.percent;
                        int i2 = transcodingState.errorCode;
                        TranscodingStatus.TranscodingStatusType transcodingStatusType6 = transcodingState.status;
                        Intrinsics.checkNotNull(transcodingStatusType6);
                        acceptListener.onTranscodingProgress(j, i, i2, transcodingStatusType6.code);
                    }
                    break;
                // Case 3 falls back to an error callback.
                case 3:
                    if (!transferCallbacks.service.getTransferManager().notifyTranscodingStatus(transcodingState, inboundInfo)) {
                        AcceptListener acceptListener2 = transferCallbacks.stateStore;
                        long j2 = fileShareDeviceSessionInfo.requestId;
                        int i3 = transcodingState.percent;
                        int i4 = transcodingState.errorCode;
                        TranscodingStatus.TranscodingStatusType transcodingStatusType7 = transcodingState.status;
                        Intrinsics.checkNotNull(transcodingStatusType7);
                        acceptListener2.onTranscodingError(j2, i3, i4, transcodingStatusType7.code);
                    }
                    break;
                // Cases 4 and 5 end transcoding: after the callback fallback, the record always
                // takes the transcoded file size and is handed to the transfer manager again.
                case 4:
                case 5: {
                    if (!transferCallbacks.service.getTransferManager().notifyTranscodingStatus(transcodingState, inboundInfo)) {
                        AcceptListener acceptListener3 = transferCallbacks.stateStore;
                        long j3 = fileShareDeviceSessionInfo.requestId;
                        int i5 = transcodingState.percent;
                        int i6 = transcodingState.errorCode;
                        TranscodingStatus.TranscodingStatusType transcodingStatusType8 = transcodingState.status;
                        Intrinsics.checkNotNull(transcodingStatusType8);
                        // A completed transcoding is progress; only a failed one is an error.
                        if (transcodingStatusType8 == TranscodingStatus.TranscodingStatusType.FAILED) {
                            acceptListener3.onTranscodingError(j3, i5, i6, transcodingStatusType8.code);
                        } else {
                            acceptListener3.onTranscodingProgress(j3, i5, i6, transcodingStatusType8.code);
                        }
                    }
                    inboundInfo.transcodedSize = transcodingState.fileSize;
                    InboundTransferManager transferManager = transferCallbacks.service.getTransferManager();
                    if (!transferManager.handleInboundTransfer(inboundInfo, new TransferEventNotifier(transferManager, inboundInfo), null)) {
                        // When the manager does not take the record, the listener is told
                        // transcoding completed, with a folder path joined from a public external
                        // storage directory named by a string resource and the manager's default
                        // folder.
                        String[] strArr = {transferCallbacks.service.getTransferManager().getDefaultFolder(fileShareDeviceSessionInfo.defaultFolder)};
                        String folderPath = Paths.get(Environment.getExternalStoragePublicDirectory(transferCallbacks.service.getApplicationContext()
                                .getString(2131624085)).getAbsolutePath(), strArr).toString();
                        transferCallbacks.stateStore.onTranscodingComplete(inboundInfo, folderPath);
                    }
                    break;
                }
                // Cases 6 and 7 throw UnsupportedStatusException, which leaves run() through
                // rethrow.
                case 6:
                    throw new UnsupportedStatusException();
                case 7:
                    throw new UnsupportedStatusException();
                default:
                    break;
            }
        }
    }

    /**
     * Handles the items of an inbound session whose processing finished; the record is looked up
     * once, and all items are handled under the callbacks lock.
     */
    private final void onProcessingItemFinish() {
        TransferCallbacks transferCallbacks = (TransferCallbacks) this.owner;
        FileShareDeviceSessionInfo fileShareDeviceSessionInfo = (FileShareDeviceSessionInfo) this.payload;
        List<ProcessingItem> list = (List) this.extra;
        synchronized (transferCallbacks.lock) {
            InboundTransfer inboundInfo = transferCallbacks.service.getInboundInfo(fileShareDeviceSessionInfo.sessionId);
            if (inboundInfo == null) {
                TransferCallbacks.LOG.logError("onProcessingItemFinish", "InboundInfo is null!");
                return;
            }
            // Each item is logged with its uri and path masked, recorded as a received file, and
            // then has its downloaded uris inserted; a null path fails the check and stops the
            // rest of the batch.
            for (ProcessingItem processingItem : list) {
                AppLogger log = TransferCallbacks.LOG;
                Intrinsics.checkNotNull(processingItem);
                log.logInfoVerbose("onProcessingItemFinish", "Uri: " + MaskUtils.maskUri(processingItem.uri) + ", Path: " + MaskUtils.maskPath(processingItem.path));
                ContextThemeWrapper contextThemeWrapper = transferCallbacks.service.themedContext;
                Intrinsics.checkNotNull(contextThemeWrapper);
                String str = processingItem.path;
                Intrinsics.checkNotNull(str);
                SdkUtilsKt.logFileReceived(contextThemeWrapper, str);
                File file = new File(processingItem.path);
                String str2 = processingItem.path;
                Intrinsics.checkNotNull(str2);
                Context applicationContext = transferCallbacks.service.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // Items under the app's external folder leave folderPath unchanged. For other
                // items, the first one sets folderPath to its parent directory and later ones
                // replace it with CommonUtils.getCommonPath of the old value and their parent.
                if (StringUtils.contains(str2, FileUtils.getExternalFolder(applicationContext, null))) {
                    log.logInfoVerbose("onProcessingItemFinish", "skip to set parent folder");
                } else {
                    String str3 = inboundInfo.folderPath;
                    if (str3 == null || str3.length() == 0) {
                        inboundInfo.folderPath = file.getParent();
                    } else {
                        inboundInfo.folderPath = CommonUtils.getCommonPath(inboundInfo.folderPath, file.getParent());
                    }
                }
                InboundTransferManager transferManager = transferCallbacks.service.getTransferManager();
                Context applicationContext2 = transferCallbacks.service.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                transferManager.insertDownloadedUris(applicationContext2, inboundInfo, processingItem);
                // Below SDK level 35 the listener is also told about each processed file; the
                // record's package name must be set, or the check throws.
                if (Build.VERSION.SDK_INT < 35) {
                    AcceptListener acceptListener = transferCallbacks.stateStore;
                    String path = file.getPath();
                    Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
                    String str4 = inboundInfo.packageName;
                    Intrinsics.checkNotNull(str4);
                    acceptListener.notifyProcessedFile(path, str4);
                }
            }
        }
    }

    @Override
    public final void run() {
        // Every branch runs inside this try, so any throwable, checked or not, is rethrown as is
        // through rethrow.
        try {
            switch (this.kind) {
                // Formats the file's length with the given context and hands the text to the
                // consumer; the length is read when run() executes, not when the action was built.
                case 0: {
                    Context context = (Context) this.payload;
                    String formatted = ShareUtils.formatFileSize(((MediaFileInfo) this.extra).file.length(), context);
                    ((StringConsumer) this.owner).accept(formatted);
                    return;
                }
                // Dispatches an incoming TCP request to the first registered handler that accepts
                // it.
                case 1: {
                    CallbackHandler callbackHandler = (CallbackHandler) this.owner;
                    HttpMessage httpMessage = (HttpMessage) this.payload;
                    IncomingTcpSession incomingTcpSession = (IncomingTcpSession) this.extra;
                    callbackHandler.getClass();
                    Intrinsics.checkNotNullParameter(incomingTcpSession, "incomingTCPSession");
                    RequestHandler requestHandler;
                    // The scan holds the activeSessions lock, and the chosen handler runs after
                    // the lock is released.
                    synchronized (callbackHandler.activeSessions) {
                        Iterator iterator = callbackHandler.activeSessions.iterator();
                        // The do-while leaves requestHandler null when the iterator runs out, or
                        // holding the first handler whose matches() returned true.
                        do {
                            if (!iterator.hasNext()) {
                                requestHandler = null;
                                break;
                            }
                            requestHandler = (RequestHandler) iterator.next();
                        } while (!requestHandler.matches(httpMessage));
                    }
                    if (requestHandler != null) {
                        CallbackHandler.logger.logInfoVerbose("InvokeUpperLayerTCPRequestListener",
                                "Found listener that can handle received TCP request packet: " + httpMessage.startLine);
                        requestHandler.handleRequest(httpMessage, incomingTcpSession);
                    } else {
                        CallbackHandler.logger.logError("InvokeUpperLayerTCPRequestListener", "ERROR, no valid listeners found!!");
                        // With no matching handler, a fixed HTTP 400 response holding a UPnP SOAP
                        // fault, error 402 Invalid Args, is written back on the same TCP session.
                        incomingTcpSession.sendString("HTTP/1.0 400 Bad Request \r\nCONTENT-TYPE: text/xml; charset=\"utf-8\" \r\nSERVER: UPnP/1.1 Example Media Host/1.0 \r\nCONTENT-LENGTH: 417 \r\n\r\n<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>402</errorCode><errorDescription>Invalid Args</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
                    }
                    return;
                }
                // A null response handler makes this branch a no-op after the debug log.
                case 2: {
                    CallbackHandler.logger.logDebug("invokeUpperLayerResponseHandler", "Handling the TCP packet!");
                    ResponseHandler responseHandler = (ResponseHandler) this.owner;
                    if (responseHandler != null) {
                        responseHandler.onResponseReceived((HttpMessage) this.payload, (OutgoingTcpSession) this.extra);
                    }
                    return;
                }
                // Forwards a network-interface event to the manager's server listener, which must
                // be set or the check throws; here extra is the event and payload the interface
                // name.
                case 3: {
                    ServerListener serverListener = ((NetworkInterfaceManager) this.owner).serverListener;
                    Intrinsics.checkNotNull(serverListener);
                    serverListener.onNetworkChanged((NicEvent) this.extra, (String) this.payload);
                    return;
                }
                // Here the slots differ: owner is the event, payload the interface name and extra
                // the listener.
                case 4: {
                    // The rename stays on the running thread after run() returns.
                    Thread.currentThread().setName("notifyNicEvent");
                    NicEvent nicEvent = (NicEvent) this.owner;
                    String eventText = String.valueOf(nicEvent);
                    String name = (String) this.payload;
                    String logMessage = "Notifying " + eventText + " for " + name;
                    NetworkInterfaceManager.logger.logInfoVerbose("notifyNicEvent", logMessage);
                    ((ChangeListener) this.extra).onNetworkChanged(nicEvent, name);
                    return;
                }
                // Starts loading the emoji font configuration with the given executor.
                case 5: {
                    ThumbnailFactory thumbnailFactory = (ThumbnailFactory) this.owner;
                    DataMasker dataMasker = (DataMasker) this.payload;
                    ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                    thumbnailFactory.getClass();
                    // Any throwable in this block, including a missing font provider, goes to the
                    // masker's onFailure and the executor is shut down.
                    try {
                        androidx.emoji2.text.o_2 fontConfig = Checks.createDefaultEmojiConfig(thumbnailFactory.context);
                        // A null configuration means no font provider is available on the device,
                        // and the thrown exception is caught below.
                        if (fontConfig == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        androidx.emoji2.text.n_2 metadataLoader = (androidx.emoji2.text.n_2) fontConfig.a;
                        synchronized (metadataLoader.e) {
                            metadataLoader.g = threadPoolExecutor;
                        }
                        fontConfig.a.a(new androidx.emoji2.text.j_2(dataMasker, threadPoolExecutor));
                    } catch (Throwable th) {
                        dataMasker.onFailure(th);
                        threadPoolExecutor.shutdown();
                    }
                    return;
                }
                // Ends the view transition for the animated view in its container and then passes
                // the animation info on; both container and info are checked non-null first.
                case 6: {
                    ViewGroup viewGroup = (ViewGroup) this.owner;
                    Intrinsics.checkNotNullParameter(viewGroup, "$container");
                    androidx.fragment.app.f_2 animationInfo = (androidx.fragment.app.f_2) this.extra;
                    Intrinsics.checkNotNullParameter(animationInfo, "this$0");
                    viewGroup.endViewTransition((View) this.payload);
                    ((X_2) animationInfo.c.a_3).c(animationInfo);
                    return;
                }
                case 7:
                    resumeTransferReceived();
                    return;
                case 8:
                    handleMessage();
                    return;
                // Runs the callable and completes the state with null unless the flag is set; a
                // throwable completes it exceptionally, and with the flag set the state is left
                // untouched here.
                case 9: {
                    CompleterState completerState = (CompleterState) this.payload;
                    ResumeOrForegroundCallable resumeOrForegroundCallable = (ResumeOrForegroundCallable) this.extra;
                    if (!((AtomicBoolean) this.owner).get()) {
                        try {
                            resumeOrForegroundCallable.invoke();
                            completerState.complete(null);
                        } catch (Throwable th2) {
                            completerState.completeExceptionally(th2);
                        }
                    }
                    return;
                }
                // Completes the state with the supplier's value unless the flag is set; a
                // throwable from the supplier completes it exceptionally instead.
                case 10: {
                    CompleterState completerState2 = (CompleterState) this.payload;
                    ValueProvider valueProvider = (ValueProvider) this.extra;
                    if (!((AtomicBoolean) this.owner).get()) {
                        try {
                            completerState2.complete(((ValueSupplier) valueProvider).get());
                        } catch (Throwable th3) {
                            completerState2.completeExceptionally(th3);
                        }
                    }
                    return;
                }
                // Records that a worker ran and tells every listener whether to reschedule it.
                case 11: {
                    WorkerTask workerTask = (WorkerTask) this.owner;
                    FutureHolder futureHolder = (FutureHolder) this.payload;
                    WorkerSpec workerSpec = (WorkerSpec) this.extra;
                    workerTask.getClass();
                    boolean booleanValue;
                    // get() blocks until the worker's future is done; its Boolean is the
                    // reschedule flag, and an interrupt or failure counts as true.
                    try {
                        booleanValue = ((Boolean) futureHolder.future.get()).booleanValue();
                    } catch (InterruptedException | ExecutionException unused) {
                        booleanValue = true;
                    }
                    synchronized (workerTask.lock) {
                        WorkName workName = PermissionChecker.toWorkName(workerSpec.workSpec);
                        String workSpecId = workName.name;
                        // The entry is removed only if it is still this same spec object, so a
                        // newer schedule under the same id is kept.
                        if (workerTask.getSpec(workSpecId) == workerSpec) {
                            workerTask.remove(workSpecId);
                        }
                        Logger2.getInstance().debug(WorkerTask.TAG, WorkerTask.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + booleanValue);
                        // Listeners are called while the task lock is still held.
                        Iterator it = workerTask.listeners.iterator();
                        while (it.hasNext()) {
                            ((WorkerListener) it.next()).onExecuted(workName, booleanValue);
                        }
                    }
                    return;
                }
                // Schedules the request with its constraints on the holder's task.
                case 12:
                    ((WorkerTask) ((WorkerHolder) this.owner).task).schedule((WorkerRequest) this.payload, (Constraints) this.extra);
                    return;
                // Sends a fresh nonce on a newly ready stream.
                case 13: {
                    FileTransport fileTransport = ((TransportOwner) this.owner).transport;
                    RtcLogger.info(fileTransport.tag, "onStreamReady ");
                    StreamState streamState = fileTransport.streamState;
                    streamState.getClass();
                    // nextBytes fills the stream state's own nonce array in place, so the state
                    // keeps the value that is sent.
                    SecureRandom random = new SecureRandom();
                    byte[] nonce = streamState.nonce;
                    random.nextBytes(nonce);
                    // The buffer must have room for the whole nonce or put throws
                    // BufferOverflowException; the flip then turns the written bytes into the
                    // readable range, e.g. n bytes put into a fresh buffer give position 0 and
                    // limit n.
                    ByteBuffer byteBuffer = (ByteBuffer) this.payload;
                    byteBuffer.put(nonce);
                    ((Buffer) byteBuffer).flip();
                    BidirectionalStream bidirectionalStream = (BidirectionalStream) this.extra;
                    // The write does not end the stream, and flush pushes out the queued data.
                    bidirectionalStream.write(byteBuffer, false);
                    bidirectionalStream.flush();
                    // The transport's state is set to 3 only after the nonce was written and
                    // flushed.
                    fileTransport.setState(3);
                    return;
                }
                // Passes the renderer, the latch and the frame listener to EglRenderer.e.
                case 14: {
                    CountDownLatch countDownLatch = (CountDownLatch) this.payload;
                    EglRenderer.FrameListener frameListener = (EglRenderer.FrameListener) this.extra;
                    EglRenderer.e((EglRenderer) this.owner, countDownLatch, frameListener);
                    return;
                }
                // Passes the renderer, the I420 buffer and the frame to VideoFileRenderer.d.
                case 15: {
                    VideoFrame videoFrame = (VideoFrame) this.extra;
                    VideoFileRenderer.d((VideoFileRenderer) this.owner, (VideoFrame.I420Buffer) this.payload, videoFrame);
                    return;
                }
                // Cancels each unfinished work spec registered under the name in payload.
                case 16: {
                    WorkSpecDao workSpecDao = new WorkSpecDao((WorkDatabase) this.owner);
                    workSpecDao.getClass();
                    // The statement is acquired with one argument, the single placeholder, and the
                    // name is bound at index 1; the query keeps ids whose state is not 2, 3 or 5
                    // among specs linked to that name.
                    SqlStatement acquire = SqlStatement.acquire(1, "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)");
                    acquire.bindString(1, (String) this.payload);
                    RoomDatabase roomDatabase = workSpecDao.db;
                    roomDatabase.assertNotSuspendingTransaction();
                    // The cursor and statement are released in finally before anything is
                    // cancelled; an unknown name gives an empty list and nothing is cancelled.
                    Cursor query = roomDatabase.query(acquire, null);
                    ArrayList arrayList;
                    try {
                        arrayList = new ArrayList(query.getCount());
                        while (query.moveToNext()) {
                            arrayList.add(query.getString(0));
                        }
                    } finally {
                        query.close();
                        acquire.release();
                    }
                    for (String workSpecId : (ArrayList<String>) arrayList) {
                        ControlPointHolder.cancelWork((Subscription) this.extra, workSpecId);
                    }
                    return;
                }
                // Starts a custom-files send for an outbound transfer. It needs valid connection
                // info, an initialized sender registry and a non-empty uri list, and logs and
                // stops at the first that is missing.
                case 17: {
                    ((TransferEventHandler) this.owner).getClass();
                    OutboundTransfer outboundTransfer = (OutboundTransfer) this.payload;
                    ArrayList uris = (ArrayList) this.extra;
                    ConnectionInfo buildRequest = TransferEventHandler.buildRequest(outboundTransfer);
                    if (buildRequest == null) {
                        TransferEventHandler.LOG.logError("handleSendCustomFiles", "Connection info is not valid!");
                        return;
                    }
                    String requestId = String.valueOf(outboundTransfer.requestId);
                    Intrinsics.checkNotNullParameter(requestId, "requestId");
                    AppLogger managerLogger = FendaRexManager.logger;
                    managerLogger.logInfoVerbose("sendSenderCustomFiles", "requestId = ".concat(requestId));
                    SessionRegistry sessionRegistry = FendaRexManager.sender;
                    if (sessionRegistry == null) {
                        managerLogger.logError("sendSenderCustomFiles", "sender is not initialized!");
                        return;
                    }
                    if (uris.isEmpty()) {
                        SessionRegistry.LOG.logError("sendCustomFiles", "uri list is empty");
                        return;
                    }
                    // Without a context from the registry nothing is sent and nothing is logged.
                    Context context = sessionRegistry.getContext();
                    if (context != null) {
                        // The session is registered before its dispatch task is queued, so the
                        // registry already holds it when sending begins on the io scheduler.
                        SenderCustomFilesSession customFilesSession = new SenderCustomFilesSession(context, buildRequest, requestId, uris, sessionRegistry, "SenderCustomFilesSession");
                        sessionRegistry.registerSession(customFilesSession);
                        List fileUris = customFilesSession.uris;
                        FileTransferTask dispatchRunnable = new FileTransferTask(customFilesSession, 2, fileUris);
                        Completable completable = new RunnableCompletable(dispatchRunnable);
                        Scheduler io = Schedulers.io;
                        completable.subscribeOn(io).subscribeOn(io).subscribe();
                    }
                    return;
                }
                // Rebuilds an outbound transfer from the saved row for the intent's request id and
                // resumes it; a missing requestId extra reads as -1.
                case 18: {
                    TransferEventHandler transferEventHandler2 = (TransferEventHandler) this.owner;
                    transferEventHandler2.getClass();
                    TransferStateDb transferStateDb = (TransferStateDb) this.payload;
                    Intrinsics.checkNotNullParameter(transferStateDb, "transferStateDb");
                    Intent intent = (Intent) this.extra;
                    Intrinsics.checkNotNullParameter(intent, "intent");
                    long longExtra = intent.getLongExtra("requestId", -1L);
                    TransferCallback inboundInfoDao = transferStateDb.getInboundInfoDao();
                    // One argument, the request id; only the first row of the result is read.
                    SqlStatement acquire2 = SqlStatement.acquire(1, "SELECT * FROM OutboundTransferState WHERE requestId = ?");
                    acquire2.bindLong(1, longExtra);
                    RoomDatabase roomDatabase2 = (TransferStateDb_Impl) inboundInfoDao.service;
                    roomDatabase2.assertNotSuspendingTransaction();
                    Cursor query2 = roomDatabase2.query(acquire2, null);
                    OutboundTransferState savedState;
                    try {
                        int requestIdIndex = ControlPointHolder.columnIndexOf(query2, "requestId");
                        int idIndex = ControlPointHolder.columnIndexOf(query2, "id");
                        int serviceStartIdIndex = ControlPointHolder.columnIndexOf(query2, "serviceStartId");
                        int serviceVersionIndex = ControlPointHolder.columnIndexOf(query2, "serviceVersion");
                        int shareIdIndex = ControlPointHolder.columnIndexOf(query2, "shareId");
                        int stateMachineIndex = ControlPointHolder.columnIndexOf(query2, "stateMachine");
                        int targetPeerIdIndex = ControlPointHolder.columnIndexOf(query2, "targetPeerId");
                        int udnIndex = ControlPointHolder.columnIndexOf(query2, "udn");
                        int targetDeviceNameIndex = ControlPointHolder.columnIndexOf(query2, "targetDeviceName");
                        int transferTypeIndex = ControlPointHolder.columnIndexOf(query2, "transferType");
                        int isPreviewCompletedIndex = ControlPointHolder.columnIndexOf(query2, "isPreviewCompleted");
                        int totalFilesIndex = ControlPointHolder.columnIndexOf(query2, "totalFiles");
                        int totalSizeIndex = ControlPointHolder.columnIndexOf(query2, "totalSize");
                        int uriGenStartTimeIndex = ControlPointHolder.columnIndexOf(query2, "uriGenStartTime");
                        int fileNameIndex = ControlPointHolder.columnIndexOf(query2, "fileName");
                        int fileSizeIndex = ControlPointHolder.columnIndexOf(query2, "fileSize");
                        int sentSizeIndex = ControlPointHolder.columnIndexOf(query2, "sentSize");
                        int sendingStatusIndex = ControlPointHolder.columnIndexOf(query2, "sendingStatus");
                        int uriIndex = ControlPointHolder.columnIndexOf(query2, "uri");
                        int fileNumberIndex = ControlPointHolder.columnIndexOf(query2, "fileNumber");
                        int successfulCountIndex = ControlPointHolder.columnIndexOf(query2, "processingSuccessfulFileCount");
                        int failedCountIndex = ControlPointHolder.columnIndexOf(query2, "processingFailedFileCount");
                        int extrasIndex = ControlPointHolder.columnIndexOf(query2, "extras");
                        int parentFolderIndex = ControlPointHolder.columnIndexOf(query2, "parentFolder");
                        int localPeerIdIndex = ControlPointHolder.columnIndexOf(query2, "localPeerId");
                        int localDeviceNameIndex = ControlPointHolder.columnIndexOf(query2, "localDeviceName");
                        int sessionIdIndex = ControlPointHolder.columnIndexOf(query2, "sessionId");
                        int targetDeviceIdIndex = ControlPointHolder.columnIndexOf(query2, "targetDeviceId");
                        int isAlbumShareIndex = ControlPointHolder.columnIndexOf(query2, "isAlbumShare");
                        int isFolderShareIndex = ControlPointHolder.columnIndexOf(query2, "isFolderShare");
                        int isFendarexTransferIndex = ControlPointHolder.columnIndexOf(query2, "isFendarexTransfer");
                        int secFsaCapIndex = ControlPointHolder.columnIndexOf(query2, "secFsaCap");
                        int urisIndex = ControlPointHolder.columnIndexOf(query2, "uris");
                        int generatedUrisIndex = ControlPointHolder.columnIndexOf(query2, "generatedUris");
                        // No row leaves savedState null. A row fills every field, where the
                        // columns read through isNull may be null and the others are read
                        // directly.
                        if (query2.moveToFirst()) {
                            long savedRequestId = query2.getLong(requestIdIndex);
                            int id = query2.getInt(idIndex);
                            int serviceStartId = query2.getInt(serviceStartIdIndex);
                            int serviceVersion = query2.getInt(serviceVersionIndex);
                            String shareId = query2.getString(shareIdIndex);
                            String stateMachine = query2.getString(stateMachineIndex);
                            String targetPeerId = query2.isNull(targetPeerIdIndex) ? null : query2.getString(targetPeerIdIndex);
                            String udn = query2.getString(udnIndex);
                            String targetDeviceName = query2.getString(targetDeviceNameIndex);
                            String transferType = query2.getString(transferTypeIndex);
                            boolean isPreviewCompleted = query2.getInt(isPreviewCompletedIndex) != 0;
                            int totalFiles = query2.getInt(totalFilesIndex);
                            long totalSize = query2.getLong(totalSizeIndex);
                            long uriGenStartTime = query2.getLong(uriGenStartTimeIndex);
                            String fileName = query2.isNull(fileNameIndex) ? null : query2.getString(fileNameIndex);
                            long fileSize = query2.getLong(fileSizeIndex);
                            long sentSize = query2.getLong(sentSizeIndex);
                            int sendingStatus = query2.getInt(sendingStatusIndex);
                            String uri = query2.getString(uriIndex);
                            int fileNumber = query2.getInt(fileNumberIndex);
                            int successfulCount = query2.getInt(successfulCountIndex);
                            int failedCount = query2.getInt(failedCountIndex);
                            // extras and secFsaCap must parse to a JSONObject, or an
                            // IllegalStateException ends the restore.
                            JSONObject extras = LoggerFactory.parseJsonObject(query2.isNull(extrasIndex) ? null : query2.getString(extrasIndex));
                            if (extras == null) {
                                throw new IllegalStateException("Expected NON-NULL 'org.json.JSONObject', but it was NULL.");
                            }
                            String parentFolder = query2.isNull(parentFolderIndex) ? null : query2.getString(parentFolderIndex);
                            String localPeerId = query2.isNull(localPeerIdIndex) ? null : query2.getString(localPeerIdIndex);
                            String localDeviceName = query2.getString(localDeviceNameIndex);
                            String sessionId = query2.isNull(sessionIdIndex) ? null : query2.getString(sessionIdIndex);
                            String targetDeviceId = query2.isNull(targetDeviceIdIndex) ? null : query2.getString(targetDeviceIdIndex);
                            boolean isAlbumShare = query2.getInt(isAlbumShareIndex) != 0;
                            boolean isFolderShare = query2.getInt(isFolderShareIndex) != 0;
                            boolean isFendarexTransfer = query2.getInt(isFendarexTransferIndex) != 0;
                            JSONObject secFsaCap = LoggerFactory.parseJsonObject(query2.isNull(secFsaCapIndex) ? null : query2.getString(secFsaCapIndex));
                            if (secFsaCap == null) {
                                throw new IllegalStateException("Expected NON-NULL 'org.json.JSONObject', but it was NULL.");
                            }
                            JSONArray urisArray = LoggerFactory.parseJsonArray(query2.getString(urisIndex));
                            JSONArray generatedUris = LoggerFactory.parseJsonArray(query2.getString(generatedUrisIndex));
                            savedState = new OutboundTransferState(savedRequestId, id, serviceStartId, serviceVersion, shareId, stateMachine, targetPeerId, udn, targetDeviceName, transferType, isPreviewCompleted, totalFiles,
                                    totalSize, uriGenStartTime, fileName, fileSize, sentSize, sendingStatus, uri, fileNumber, successfulCount, failedCount, extras, parentFolder, localPeerId, localDeviceName, sessionId, targetDeviceId,
                                    isAlbumShare, isFolderShare, isFendarexTransfer, secFsaCap, urisArray, generatedUris);
                        } else {
                            savedState = null;
                        }
                    } catch (Throwable th4) {
                        // On any failure the cursor and statement are released before the
                        // throwable goes on; on success they are released just below.
                        query2.close();
                        acquire2.release();
                        throw th4;
                    }
                    query2.close();
                    acquire2.release();
                    AppLogger appLogger = TransferEventHandler.LOG;
                    ServiceDependencies serviceDependencies = transferEventHandler2.service;
                    Handler handler = serviceDependencies.handler;
                    // No saved row, or no client messenger in the intent, posts a ReplyTask of
                    // kind 3 and stops.
                    if (savedState == null) {
                        appLogger.logError("handleRestoreOutboundTransferState", "no saved outbound transfer state for requestId = " + longExtra);
                        handler.post(new ReplyTask(serviceDependencies, longExtra, intent, 3));
                        return;
                    }
                    // The restored transfer reports through a MessengerReplyTarget bound to this
                    // messenger and the saved request id.
                    Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                    if (messenger == null) {
                        appLogger.logError("handleRestoreOutboundTransferState", "no client messenger, requestId = " + longExtra);
                        handler.post(new ReplyTask(serviceDependencies, longExtra, intent, 3));
                        return;
                    }
                    long savedRequestId = savedState.requestId;
                    MessengerReplyTarget messengerReplyTarget = new MessengerReplyTarget(messenger, savedRequestId);
                    // The constructor takes the identity fields; the rest are copied from the
                    // saved state below.
                    OutboundTransfer outboundTransfer2 = new OutboundTransfer(savedState.id, savedState.serviceStartId, savedRequestId, savedState.serviceVersion, savedState.shareId, savedState.targetDeviceName, savedState.parentFolder, savedState.localDeviceName, savedState.targetDeviceId, messengerReplyTarget, null, null, false, null,
                            null, null, null, null, null, false, null, 0, 0, 0, null, null, null, null,
                            -1024, 262143);
                    String initialStateString = savedState.stateMachine;
                    Intrinsics.checkNotNullParameter(initialStateString, "initialStateString");
                    // An unreadable state name falls back to CREATED with an error log instead of
                    // ending the restore.
                    TransferState transferState = TransferState.CREATED;
                    try {
                        transferState = TransferState.valueOf(initialStateString);
                    } catch (IllegalArgumentException e4) {
                        StringFormat.logConcat("invalid initial state! [", initialStateString, "]", TransferStateMachine.LOG, "fromString");
                    }
                    outboundTransfer2.stateHolder = new TransferStateMachine(transferState);
                    outboundTransfer2.targetPeerId = savedState.targetPeerId;
                    outboundTransfer2.udn = savedState.udn;
                    // transferType has no such fallback: an unknown name throws from valueOf and
                    // ends the restore.
                    outboundTransfer2.transferType = TransferType.valueOf(savedState.transferType);
                    outboundTransfer2.isPreviewCompleted = savedState.isPreviewCompleted;
                    outboundTransfer2.totalFiles = savedState.totalFiles;
                    outboundTransfer2.sessionKey = savedState.localPeerId;
                    outboundTransfer2.totalSize = savedState.totalSize;
                    outboundTransfer2.uriGenStartTime = savedState.uriGenStartTime;
                    outboundTransfer2.fileName = savedState.fileName;
                    outboundTransfer2.fileSize = savedState.fileSize;
                    outboundTransfer2.sentSize = savedState.sentSize;
                    outboundTransfer2.sendingStatus = savedState.sendingStatus;
                    outboundTransfer2.uri = Uri.parse(savedState.uri);
                    outboundTransfer2.fileNumber = savedState.fileNumber;
                    outboundTransfer2.processingSuccessfulFileCount = savedState.processingSuccessfulFileCount;
                    outboundTransfer2.processingFailedFileCount = savedState.processingFailedFileCount;
                    // extras and the file uri list start empty; the saved extras, uris and
                    // generated uris are not copied onto the transfer.
                    outboundTransfer2.extras = new Bundle();
                    outboundTransfer2.sessionId = savedState.sessionId;
                    outboundTransfer2.isAlbumShare = savedState.isAlbumShare;
                    outboundTransfer2.isFolderShare = savedState.isFolderShare;
                    outboundTransfer2.isFendarexTransfer = savedState.isFendarexTransfer;
                    outboundTransfer2.secFsaCap = savedState.secFsaCap;
                    outboundTransfer2.fileUriList = new ArrayList();
                    // The transfer is registered under its session id, which must be non-null,
                    // before kind 24 is posted; kind 24 then stores it in the service's
                    // outboundByShareId and resumes it on the handler's thread.
                    OutboundTransferRef outboundTransferRef = new OutboundTransferRef(outboundTransfer2);
                    HashMap hashMap = transferEventHandler2.sessionHandlers;
                    String sessionId = outboundTransfer2.sessionId;
                    Intrinsics.checkNotNull(sessionId);
                    hashMap.put(sessionId, outboundTransferRef);
                    handler.post(new ActionRunnable(serviceDependencies, outboundTransfer2, intent, 24));
                    return;
                }
                case 19:
                    suspendTransfer();
                    return;
                // Marks a transfer resumed. A transfer that no longer resolves stops here
                // silently, and one with no entry in outboundByShareId stops with an error log.
                case 20: {
                    ServiceDependencies serviceDependencies2 = (ServiceDependencies) this.owner;
                    OutboundTransfer resolveTransfer = ServiceDependencies.findTransfer((OutboundTransferRef) this.payload, "notifyTransferResumed");
                    if (resolveTransfer != null) {
                        SenderService senderService = serviceDependencies2.service;
                        senderService.getClass();
                        app.fileshare2.TransferItem statusUpdate = (app.fileshare2.TransferItem) this.extra;
                        String shareId = resolveTransfer.sessionId;
                        HashMap outboundByShareId = senderService.outboundByShareId;
                        OutboundTransfer outboundTransfer3 = (OutboundTransfer) outboundByShareId.get(shareId);
                        if (outboundTransfer3 == null) {
                            SenderService.log.logError("onTransferResumed", "no outbound transfer");
                        } else {
                            // The service's entry takes sendingStatus 17 and the transferred bytes
                            // from the status update, and the client is sent a status built from
                            // it.
                            outboundTransfer3.sendingStatus = 17;
                            outboundTransfer3.sentSize = statusUpdate.transferredBytes;
                            Intrinsics.checkNotNull(shareId);
                            // replace puts the same object back under a key already present, which
                            // the null check above ensured.
                            outboundByShareId.replace(shareId, outboundTransfer3);
                            TransferStatus buildTransferStatus = SenderService.buildTransferStatus(outboundTransfer3, shareId, outboundTransfer3.fileNumber, null);
                            resolveTransfer.progressListener.notifyStatus(buildTransferStatus);
                            // The state task runs on the io scheduler after the client was
                            // notified.
                            OutboundStateTask outboundStateTask = new OutboundStateTask(senderService, resolveTransfer);
                            new RunnableCompletable(outboundStateTask).subscribeOn(Schedulers.io).subscribe();
                        }
                    }
                    return;
                }
                // Handles the session id assigned to a transfer.
                case 21: {
                    ServiceDependencies serviceDependencies3 = (ServiceDependencies) this.owner;
                    OutboundTransfer resolveTransfer2 = ServiceDependencies.findTransfer((OutboundTransferRef) this.payload, "notifySessionIdCreated");
                    if (resolveTransfer2 == null) {
                        return;
                    }
                    SenderService senderService2 = serviceDependencies3.service;
                    senderService2.getClass();
                    String str = (String) this.extra;
                    ArrayList pendingCancelTransfers = senderService2.pendingCancelTransfers;
                    int size = pendingCancelTransfers.size();
                    String concat = "sessionId = [ " + str + " ] : " + size + ", transfer = [" + resolveTransfer2 + "]";
                    AppLogger appLogger2 = SenderService.log;
                    appLogger2.logInfoBuffered("onSessionIdCreated", concat);
                    long j2 = resolveTransfer2.requestId;
                    // If a cancel is pending for the same request id, the transfer is cancelled,
                    // that pending entry removed, and the session id is not recorded.
                    if (size > 0) {
                        Iterator it3 = pendingCancelTransfers.iterator();
                        while (it3.hasNext()) {
                            OutboundTransfer pendingTransfer = (OutboundTransfer) it3.next();
                            if (j2 == pendingTransfer.requestId) {
                                senderService2.cancelTransfer(resolveTransfer2);
                                // Removing from the list while iterating works only because the
                                // branch returns right after, so the iterator is not advanced
                                // again.
                                pendingCancelTransfers.remove(pendingTransfer);
                                appLogger2.logDebug("onSessionIdCreated", "user already cancel session!!! do not process sending!");
                                return;
                            }
                        }
                    }
                    // Otherwise totalFiles is copied from the first direct transfer with the same
                    // request id, if any.
                    for (OutboundTransfer outboundTransfer4 : (CopyOnWriteArrayList<OutboundTransfer>) senderService2.directTransfers) {
                        if (outboundTransfer4.requestId == j2) {
                            resolveTransfer2.totalFiles = outboundTransfer4.totalFiles;
                            break;
                        }
                    }
                    // The transfer is then stored in outboundByShareId under its new session id.
                    resolveTransfer2.sessionId = str;
                    senderService2.outboundByShareId.put(str, resolveTransfer2);
                    return;
                }
                // Forwards a connection property change to the client while its messenger is
                // connected, as a Message with what 5 carrying requestId and the parcelable
                // property.
                case 22: {
                    ServiceDependencies serviceDependencies4 = (ServiceDependencies) this.owner;
                    OutboundTransfer resolveTransfer3 = ServiceDependencies.findTransfer((OutboundTransferRef) this.payload, "notifyConnectionPropertyChanged");
                    if (resolveTransfer3 != null) {
                        serviceDependencies4.service.getClass();
                        ConnectionProperty connectionProperty = (ConnectionProperty) this.extra;
                        Intrinsics.checkNotNullParameter(connectionProperty, "property");
                        MessengerReplyTarget messengerReplyTarget = resolveTransfer3.progressListener;
                        messengerReplyTarget.getClass();
                        if (messengerReplyTarget.isConnected()) {
                            Message obtain = Message.obtain(null, 5);
                            Bundle bundle = new Bundle();
                            bundle.putLong("requestId", resolveTransfer3.requestId);
                            bundle.putParcelable("property", connectionProperty);
                            obtain.setData(bundle);
                            messengerReplyTarget.send(obtain);
                        }
                    }
                    return;
                }
                // On DEVICE_ADDED, every direct, internet and local transfer that targets the
                // device is pointed at it; other change types are only logged.
                case 23: {
                    SenderService senderService3 = ((ServiceDependencies) this.owner).service;
                    senderService3.getClass();
                    DeviceDescriptor deviceDescriptor = (DeviceDescriptor) this.payload;
                    Intrinsics.checkNotNullParameter(deviceDescriptor, "device");
                    DeviceEvent deviceEvent = (DeviceEvent) this.extra;
                    Intrinsics.checkNotNullParameter(deviceEvent, "changeType");
                    String change = String.valueOf(deviceEvent);
                    String device = String.valueOf(deviceDescriptor);
                    String productCap = deviceDescriptor.iconUrl;
                    JSONObject fsaCap = deviceDescriptor.deviceJson;
                    String logMessage2 = "change : " + change + ", device : " + device + ", productCap : " + productCap + ", fsaCap : " + fsaCap;
                    AppLogger appLogger3 = SenderService.log;
                    appLogger3.logDebug("onDeviceChanged", logMessage2);
                    if (deviceEvent == DeviceEvent.DEVICE_ADDED) {
                        // The three transfer lists are copied into one list so they can be
                        // filtered in one pass.
                        Iterable transferLists = CollectionsUtil.listOf(new List[]{senderService3.directTransfers, senderService3.internetTransfers, senderService3.localTransfers});
                        ArrayList arrayList2 = new ArrayList();
                        for (Iterable transfers : (Iterable<Iterable>) transferLists) {
                            ListUtil.addAll(transfers, arrayList2);
                        }
                        ArrayList arrayList3 = new ArrayList();
                        Iterator it6 = arrayList2.iterator();
                        String ip;
                        while (true) {
                            boolean hasNext = it6.hasNext();
                            ip = deviceDescriptor.ip;
                            if (!hasNext) {
                                break;
                            }
                            Object next = it6.next();
                            OutboundTransfer outboundTransfer5 = (OutboundTransfer) next;
                            Intrinsics.checkNotNullParameter(outboundTransfer5, "transfer");
                            // matches by MAC or local address in the product capability, or by target address
                            boolean matches;
                            // Each test is skipped when its field is null or empty. E.g. a MAC
                            // found in productCap matches at once; with no MAC or local address
                            // set, the transfer matches only when targetAddress equals the device
                            // ip.
                            String str2 = outboundTransfer5.deviceMac;
                            if (str2 != null && str2.length() != 0 ? !StringUtils.contains(productCap, str2) : true) {
                                String str3 = outboundTransfer5.localAddress;
                                if (str3 != null && str3.length() != 0 ? !StringUtils.contains(productCap, str3) : true) {
                                    String str5 = outboundTransfer5.targetAddress;
                                    matches = !(str5 != null && str5.length() != 0 ? !Intrinsics.areEqual(ip, str5) : true);
                                } else {
                                    matches = true;
                                }
                            } else {
                                matches = true;
                            }
                            if (matches) {
                                arrayList3.add(next);
                            }
                        }
                        // With no matching transfer, only an info line is logged.
                        if (arrayList3.isEmpty()) {
                            appLogger3.logInfoVerbose("onDeviceChanged", "there are no matching transfers for this device: " + deviceDescriptor);
                            return;
                        }
                        // Each matched transfer takes the device's udn, ip and capability JSON, in
                        // that order, before its state machine hears that the device was
                        // discovered.
                        for (OutboundTransfer outboundTransfer6 : (ArrayList<OutboundTransfer>) arrayList3) {
                            outboundTransfer6.udn = deviceDescriptor.udn;
                            outboundTransfer6.targetAddress = ip;
                            JSONObject jSONObject = deviceDescriptor.deviceJson;
                            // A device with no JSON is treated as not fendarex.
                            outboundTransfer6.isFendarexTransfer = jSONObject != null ? jSONObject.optBoolean("fendarex", false) : false;
                            outboundTransfer6.secFsaCap = fsaCap;
                            outboundTransfer6.stateHolder.deviceDiscovered();
                            appLogger3.logInfoVerbose("onDeviceChanged", "device changed for transfer : " + outboundTransfer6);
                        }
                    }
                    return;
                }
                // Stores the transfer under its session id, which must be set, and resumes it with
                // the intent; kind 18 posts this action after rebuilding a transfer from saved
                // state.
                case 24: {
                    SenderService senderService4 = ((ServiceDependencies) this.owner).service;
                    senderService4.getClass();
                    OutboundTransfer outboundTransfer7 = (OutboundTransfer) this.payload;
                    Intent intent2 = (Intent) this.extra;
                    Intrinsics.checkNotNullParameter(intent2, "intent");
                    HashMap outboundByShareId = senderService4.outboundByShareId;
                    String sessionId = outboundTransfer7.sessionId;
                    Intrinsics.checkNotNull(sessionId);
                    outboundByShareId.put(sessionId, outboundTransfer7);
                    senderService4.resumeOutboundTransfer(outboundTransfer7, intent2);
                    return;
                }
                case 25:
                    onTransferSuspended();
                    return;
                case 26:
                    onCustomMessage();
                    return;
                case 27:
                    onTranscoding();
                    return;
                case 28:
                    onProcessingItemFinish();
                    return;
                // Any kind above 28, or negative, lands here. Each descriptor of a finished
                // custom-files batch goes to the transfer manager in a CustomFilesStatusNotifier
                // with the request id, the item's target url, extra, id and name, and the batch
                // size.
                default: {
                    ArrayList arrayList4 = (ArrayList) this.owner;
                    TransferCallbacks transferCallbacks = (TransferCallbacks) this.payload;
                    FileShareDeviceSessionInfo fileShareDeviceSessionInfo = (FileShareDeviceSessionInfo) this.extra;
                    if (arrayList4.isEmpty()) {
                        TransferCallbacks.LOG.logError("onTransferCustomFilesFinish", "ItemDescriptor is null!");
                    } else {
                        // Every item carries the same total, e.g. a list of 3 passes 3 with each
                        // id; an empty list is only logged.
                        synchronized (transferCallbacks.lock) {
                            for (ItemDescriptor itemDescriptor : (ArrayList<ItemDescriptor>) arrayList4) {
                                InboundTransferManager transferManager2 = transferCallbacks.service.getTransferManager();
                                long j3 = fileShareDeviceSessionInfo.requestId;
                                String targetUrl = itemDescriptor.targetUrl;
                                String str6 = itemDescriptor.extra;
                                int size2 = arrayList4.size();
                                int id = itemDescriptor.id;
                                String name = itemDescriptor.name;
                                transferManager2.handleInboundTransfer(Long.valueOf(j3), new CustomFilesStatusNotifier(transferManager2, j3, targetUrl, str6, size2, id, name), null);
                            }
                        }
                    }
                    return;
                }
            }
        } catch (Throwable th) {
            // Even checked exceptions are thrown as they are, not wrapped.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable itself is thrown; the
        // RuntimeException return type only lets a call site be written as "throw rethrow(th)".
        throw (T) thrown;
    }
}
