/*
 * Performs one of two operations on an outbound transfer, chosen by the mode given at
 * construction: mode 0 resumes a sending session, and any other mode cancels one. Cancelling goes
 * either to the FendaRexManager sender registry, which moves the session to CANCELLING, or to the
 * FTCP profile, which marks and releases its SessionInfo, asks the FTCP client to cancel transport
 * and erases the streaming session. Resuming builds connection info and looks for a suspended
 * session. If none is in memory, it rebuilds one from the SenderSessionState and
 * SenderStreamingSessionState tables, registers it, and then moves it to RESUMING. Both database
 * reads assert they are not on the main thread, so run() must be called from a background thread.
 */
package app.transfer5;

import android.content.Context;
import android.database.Cursor;

import discovery.DiscoveryRegistry;
import errors.ErrorCode;
import app.fendarex.FendaRexManager;
import app.fendarex.state.Dispatcher;
import app.fendarex.state.SenderSessionState;
import app.fendarex.state.SenderStreamingSessionState;
import app.fendarex.state.TransferStateDao;
import app.fileshare2.ShareFileInfo;
import app.solsalix.CancelAction;
import app.solsalix.FtcpEventHandler;
import app.solsalix.FtcpProfile;
import app.solsalix.SessionInfo;
import logging.LoggerFactory;
import app.session2.SenderItem;
import app.session2.SessionRegistry;
import app.send.SendOptions;
import app.text.StringFormat;
import app.transfer.ConnectionInfo;
import app.transfer.PeerRole;
import app.transfer.TransferRateLogger;
import app.transfer4.ResumeOrForegroundCallable;
import app.transfer4.SenderTransferSession;
import app.transfer4.SessionState;
import app.transfer4.SessionStateHolder;
import app.ui.ResultFuture;
import app.ui.ResultUtils;
import app.util.AppLogger;
import androidx.room.RoomDatabase;
import app.work.flow.SqlStatement;
import transfer.progress.SenderStreamingSession;
import upnp.subscription.ControlPointHolder;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;
import com.samsung.android.dalvovex.api.ResumeType;
import com.samsung.android.dalvovex.api.TransferStatusType;
import com.samsung.android.upnp.common.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a handler, a request and a mode, and does all of its work in run(), so one instance covers
 * exactly one cancel or resume of the transfer described by the request.
 */
public final class TransferTask implements Runnable {
    /**
     * A value of 0 selects the resume branch, and every other value, including negatives, falls
     * into the cancel branch.
     */
    public final int mode;
    public final TransferEventHandler service;
    /**
     * Supplies every input the branches read: sessionId, udn, serviceVersion, isFendarexTransfer
     * and, for resume, requestId and resumeType.
     */
    public final OutboundTransfer request;

    public TransferTask(TransferEventHandler service, OutboundTransfer request, int mode) {
        this.mode = mode;
        this.service = service;
        this.request = request;
    }

    @Override
    public final void run() {
        // The default label comes first and holds the cancel path, while case 0 below holds the
        // resume path; each branch ends in its own return, so neither falls through.
        switch (this.mode) {
            default:
                TransferEventHandler service = this.service;
                OutboundTransfer request = this.request;
                // Dereferencing the handler makes a null service fail here with
                // NullPointerException, before any logging or lookup.
                service.getClass();
                String sessionId = request.sessionId;
                String udn = request.udn;
                int serviceVersion = request.serviceVersion;
                TransferEventHandler.LOG.logInfoVerbose("handleCancelTransfer", "SessionId: " + sessionId + ", serviceVersion: " + serviceVersion + ", Udn: " + udn);
                boolean isFendarexTransfer = request.isFendarexTransfer;
                // Fendarex transfers are cancelled through the FendaRexManager session registry.
                // All other transfers go through the FTCP profile and need the device udn as well
                // as the session id.
                if (isFendarexTransfer) {
                    // The Fendarex path needs only the session id, and checkNotNull throws
                    // immediately if the request carries none.
                    Intrinsics.checkNotNull(sessionId);
                    SessionRegistry sessionRegistry = FendaRexManager.sender;
                    // When the sender registry was never initialized, the cancel is only logged
                    // and nothing else happens.
                    if (sessionRegistry == null) {
                        FendaRexManager.logger.logError("cancelTransfer", "sender is not initialized");
                    } else {
                        // The active sessions are searched first and the suspended ones second, so
                        // a running session and a suspended one can both be cancelled through this
                        // single path.
                        SenderTransferSession senderTransferSession = sessionRegistry.getSession(sessionId);
                        if (senderTransferSession == null) {
                            senderTransferSession = sessionRegistry.getSuspendedSession(sessionId);
                        }
                        if (senderTransferSession != null) {
                            AppLogger logger = SessionRegistry.LOG;
                            logger.logError("cancelTransfer", "canceling transfer for session ".concat(sessionId));
                            SessionStateHolder stateHolder = senderTransferSession.stateHolder;
                            ResultFuture future;
                            // The state change is requested while holding the holder's lock, and
                            // the returned future's completion handler is attached afterwards,
                            // outside the lock.
                            synchronized (stateHolder.lock) {
                                future = stateHolder.tryTransitionToState(SessionState.CANCELLING);
                            }
                            future.onComplete(new androidx.activity.d_2(3, senderTransferSession));
                        } else {
                            AppLogger logger2 = SessionRegistry.LOG;
                            logger2.logError("cancelTransfer", "no session with session id ".concat(sessionId));
                        }
                    }
                } else {
                    // FTCP cancellation addresses a device and a session, so both udn and
                    // sessionId must be non-null or checkNotNull throws.
                    Intrinsics.checkNotNull(udn);
                    Intrinsics.checkNotNull(sessionId);
                    FtcpProfile ftcpProfile = DiscoveryRegistry.profile;
                    if (ftcpProfile == null) {
                        DiscoveryRegistry.logger.logError("cancelTransfer", "FTCP API is not initialized!");
                    } else if (!ftcpProfile.isProfileStarted("cancel")) {
                        // profile not started, nothing to cancel
                    } else {
                        FtcpEventHandler ftcpEventHandler = ftcpProfile.workerHandler;
                        ftcpEventHandler.getClass();
                        FtcpEventHandler.LOG.logWarning("cancelSession", "");
                        // The session is looked up and updated under the sessions lock, and it is
                        // flagged cancelled before it is released.
                        synchronized (ftcpEventHandler.sessions) {
                            SessionInfo sessionById = ftcpEventHandler.findSession(sessionId);
                            if (sessionById != null) {
                                sessionById.cancelled = true;
                                FtcpEventHandler.release(sessionById);
                            } else {
                                FtcpEventHandler.LOG.logError("cancelSession", "no session");
                            }
                        }
                        // The action starts out with AS_INVALID_CODE as its result and is added to
                        // actionHandlers before cancelTransport runs, all under the same lock. Its
                        // actionId comes from the value the call returns.
                        CancelAction cancelAction = new CancelAction("CancelTransport");
                        cancelAction.result = ErrorCode.AS_INVALID_CODE;
                        synchronized (ftcpProfile.actionHandlers) {
                            ftcpProfile.actionHandlers.add(cancelAction);
                            try {
                                int cancelTransport = ftcpProfile.ftcpClient.cancelTransport(udn, sessionId);
                                cancelAction.actionId = cancelTransport;
                                FtcpProfile.logger.logInfoVerbose("cancel", "canceled successfully! actionId = " + cancelTransport);
                            } catch (ErrorException e) {
                                ErrorCode errorCode = e.errorCode;
                                FtcpProfile.logger.logErrorWithThrowable("cancel", "cancel failed! errCode = " + errorCode + ", deviceUdn = " + udn, e);
                                // On ErrorException, the action that was just added is removed
                                // again, so a failed cancel leaves no pending entry in
                                // actionHandlers.
                                ftcpProfile.actionHandlers.remove(cancelAction);
                            }
                        }
                        // The streaming session for this udn and sessionId is erased whether
                        // cancelTransport succeeded or threw.
                        ftcpProfile.eraseStreamingSession(udn, sessionId);
                    }
                }
                return;
            case 0:
                TransferEventHandler service2 = this.service;
                OutboundTransfer request2 = this.request;
                service2.getClass();
                // buildRequest returns null when no usable connection info can be built from the
                // request. In that case, a UriGenerationCallbackTask in mode 0, wrapping the
                // request, is posted to the dependencies' handler and resume stops here.
                ConnectionInfo request3 = TransferEventHandler.buildRequest(request2);
                if (request3 == null) {
                    TransferEventHandler.LOG.logError("handleResumeTransfer", "Connection info is not valid!");
                    ServiceDependencies deps = service2.service;
                    deps.handler.post(new UriGenerationCallbackTask(deps, new OutboundTransferRef(request2), 0));
                    return;
                }
                long requestId = request2.requestId;
                String sessionId2 = request2.sessionId;
                // Resume requires both a session id and a resume type, and checkNotNull throws if
                // either is missing.
                Intrinsics.checkNotNull(sessionId2);
                ResumeType resumeType = request2.resumeType;
                Intrinsics.checkNotNull(resumeType);
                SessionRegistry sessionRegistry2 = FendaRexManager.sender;
                if (sessionRegistry2 == null) {
                    FendaRexManager.logger.logError("resumeSending", "sender is not initialized");
                    return;
                }

                // Only suspended sessions qualify for resume. When none is found, the saved state
                // is looked up in the database by requestId.
                SenderTransferSession senderTransferSession2 = sessionRegistry2.getSuspendedSession(sessionId2);
                if (senderTransferSession2 == null) {
                    SessionRegistry.LOG.logError("resumeTransfer", "no suspended session found, try to restore saved state, requestId = " + requestId);
                    TransferStateDb transferStateDb = sessionRegistry2.transferStateDb;
                    TransferStateDao dao = transferStateDb.getReceiverStreamingSessionDao();
                    LoggerFactory loggerFactory = dao.pool;
                    // The statement has one bind slot, and SQLite parameters are 1-based, so
                    // requestId is bound at index 1.
                    SqlStatement statement = SqlStatement.create(1, "SELECT * FROM SenderSessionState WHERE requestId = ?");
                    statement.bindLong(1, requestId);

                    final RoomDatabase roomDatabase = dao.database;
                    // assertNotMainThread throws when called from the main thread, which is why
                    // run() needs a background thread.
                    roomDatabase.assertNotMainThread();
                    final Cursor cursor = roomDatabase.query(statement, null);
                    final SenderSessionState item;
                    try {
                        // Each column index is resolved by name once, before any row is read, and
                        // the same index is reused for every getter below.
                        final int indexRequestId = ControlPointHolder.getColumnIndex(cursor, "requestId");
                        final int indexSessionId = ControlPointHolder.getColumnIndex(cursor, "sessionId");
                        final int indexTotalCount = ControlPointHolder.getColumnIndex(cursor, "totalCount");
                        final int indexNonDestructiveEdit = ControlPointHolder.getColumnIndex(cursor, "nonDestructiveEdit");
                        final int indexRequestCustomControl = ControlPointHolder.getColumnIndex(cursor, "requestCustomControl");
                        final int indexReceiverSenderInfo = ControlPointHolder.getColumnIndex(cursor, "receiverFSAMetadata");
                        final int indexSenderSenderInfo = ControlPointHolder.getColumnIndex(cursor, "senderFSAMetadata");
                        final int indexItemIndex = ControlPointHolder.getColumnIndex(cursor, "itemIndex");
                        final int indexItemList = ControlPointHolder.getColumnIndex(cursor, "itemList");
                        final int indexSentItems = ControlPointHolder.getColumnIndex(cursor, "sentItems");
                        final int indexResumeCount = ControlPointHolder.getColumnIndex(cursor, "resumeCount");
                        final int indexPrivateShare = ControlPointHolder.getColumnIndex(cursor, "isPrivateShare");
                        // Only the first matching row is used. With no row, item stays null, the
                        // restore is skipped and the failure is logged further down.
                        if (cursor.moveToFirst()) {
                            final long tmpRequestId;
                            tmpRequestId = cursor.getLong(indexRequestId);
                            final String tmpSessionId;
                            tmpSessionId = cursor.getString(indexSessionId);
                            final int tmpTotalCount;
                            tmpTotalCount = cursor.getInt(indexTotalCount);
                            final boolean tmpNonDestructiveEdit;
                            final int _tmp;
                            _tmp = cursor.getInt(indexNonDestructiveEdit);
                            // Booleans are stored as integers, and any nonzero value counts as
                            // true, so 1 or 2 becomes true and 0 becomes false.
                            tmpNonDestructiveEdit = _tmp != 0;
                            final boolean tmpRequestCustomControl;
                            final int _tmp_1;
                            _tmp_1 = cursor.getInt(indexRequestCustomControl);
                            tmpRequestCustomControl = _tmp_1 != 0;
                            JSONObject tmpReceiverSenderInfo=null;
                            String jsonStr;
                            if (cursor.isNull(indexReceiverSenderInfo)) {
                                jsonStr = null;
                            } else {
                                jsonStr = cursor.getString(indexReceiverSenderInfo);
                            }
                            // If the parsed receiver metadata is null, the row is rejected with
                            // IllegalStateException. The finally block still closes the cursor,
                            // and the exception propagates out of run().
                            final JSONObject _tmpReceiverSenderInfo=LoggerFactory.parseJsonObject(jsonStr);

                            if (_tmpReceiverSenderInfo != null) {
                                tmpReceiverSenderInfo = _tmpReceiverSenderInfo;
                            } else {
                                throw new IllegalStateException("Expected NON-NULL 'org.json.JSONObject', but it was NULL.");
                            }
                            final JSONObject tmpSenderSenderInfo;
                            final String _tmp_2;
                            if (cursor.isNull(indexSenderSenderInfo)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = cursor.getString(indexSenderSenderInfo);
                            }
                            final JSONObject _tmpSenderSenderInfo = LoggerFactory.parseJsonObject(_tmp_2);

                            if (_tmpSenderSenderInfo != null) {
                                tmpSenderSenderInfo = _tmpSenderSenderInfo;
                            } else {
                                throw new IllegalStateException("Expected NON-NULL 'org.json.JSONObject', but it was NULL.");
                            }
                            final int tmpItemIndex;
                            tmpItemIndex = cursor.getInt(indexItemIndex);
                            final JSONArray tmpItemList;
                            final String _tmp_3;
                            // The item list and sent-items columns are read and parsed without the
                            // null guard used for the two metadata columns.
                            _tmp_3 = cursor.getString(indexItemList);
                            tmpItemList = LoggerFactory.parseJsonArray(_tmp_3);
                            final JSONArray tmpSentItems;
                            final String _tmp_4;
                            _tmp_4 = cursor.getString(indexSentItems);
                            tmpSentItems = LoggerFactory.parseJsonArray(_tmp_4);
                            final int tmpResumeCount;
                            tmpResumeCount = cursor.getInt(indexResumeCount);
                            final boolean tmpPrivateShare;
                            final int _tmp_5;
                            _tmp_5 = cursor.getInt(indexPrivateShare);
                            tmpPrivateShare = _tmp_5 != 0;
                            item = new SenderSessionState(tmpRequestId, tmpSessionId, tmpTotalCount, tmpNonDestructiveEdit, tmpRequestCustomControl, tmpReceiverSenderInfo, tmpSenderSenderInfo, tmpItemIndex, tmpItemList, tmpSentItems, tmpResumeCount, tmpPrivateShare);
                        } else {
                            item = null;
                        }
                    } finally {
                        // The cursor is closed and the statement released on every exit from the
                        // try block, whether the row parsed or an exception was thrown.
                        cursor.close();
                        statement.release();
                    }
                    // A restore happens only when a saved row exists. Otherwise the failure is
                    // logged and senderTransferSession2 stays null for the check further down.
                    if (item != null) {
                        Object obj = sessionRegistry2.contextRef.get();
                        // checkNotNull throws when the registry's context reference no longer
                        // yields a context.
                        Intrinsics.checkNotNull(obj);
                        Context context = (Context) obj;
                        final String str = String.valueOf(requestId);
                        // The rebuilt session starts in SUSPENDED state, uses the requestId
                        // rendered as a string together with the saved session id, and takes its
                        // connection info from the current request.
                        SenderTransferSession session = new SenderTransferSession(context, transferStateDb, request3, str, item.sessionId,
                                SendOptions.DEFAULT, sessionRegistry2, SessionState.SUSPENDED);
                        final AppLogger logger1 = session.logger4;
                        long currentTimeMillis = System.currentTimeMillis();
                        JSONArray jSONArray = item.sentItems;
                        JSONArray jSONArray2 = item.itemList;
                        // The saved columns are copied one by one into the session's fields, and
                        // suspended is set to true to match the SUSPENDED starting state.
                        session.itemCount = item.totalCount;
                        session.ownsConnection = item.nonDestructiveEdit;
                        session.closing = item.requestCustomControl;
                        session.sessionInfo = item.receiverFSAMetadata;
                        session.extraInfo = item.senderFSAMetadata;
                        session.retryCount = item.itemIndex;
                        session.resumeCount = item.resumeCount;
                        session.suspendedFlag = item.isPrivateShare;
                        session.suspended = true;
                        // The queue's capacity equals the saved totalCount, so a totalCount of 5
                        // gives a queue of five slots for the restored items.
                        session.itemList = new ArrayBlockingQueue<>(session.itemCount);
                        try {
                            int length = jSONArray2.length();
                            for (int i = 0; i < length; i++) {
                                ArrayBlockingQueue<ShareFileInfo> arrayBlockingQueue = session.itemList;
                                if (arrayBlockingQueue != null) {
                                    arrayBlockingQueue.put(ShareFileInfo.parseFileInfo(jSONArray2.getJSONObject(i)));
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mItemList");
                                    throw null;
                                }
                            }
                        } catch (JSONException e) {
                            logger1.logError("restoreItemList", "failed to restore item list: " + e);
                        } catch (InterruptedException e) {
                            // An interrupt during put is rethrown unchanged through sneakyThrow,
                            // so this method does not need to declare InterruptedException.
                            throw sneakyThrow(e);
                        }
                        try {
                            int length2 = jSONArray.length();
                            for (int i2 = 0; i2 < length2; i2++) {
                                // Each saved sent item is parsed back into completedItems. A bad
                                // entry ends the loop at that point and is only logged.
                                session.completedItems.add(ResultUtils.parseItem(jSONArray.getJSONObject(i2)));
                            }
                        } catch (JSONException e2) {
                            logger1.logError("restoreSentItems", "failed to restore sent items: " + e2);
                        }
                        // Streaming state is restored only while the session's context reference
                        // still holds a context; otherwise this step is skipped and the session is
                        // registered without it.
                        if (session.contextRef.get() == null) {
                            logger1.logError("restoreStreamingSessionState", "context is null");
                        } else {
                            Dispatcher dispatcher1 = session.stateDb.getDispatcher();
                            // The session's sessionId field serves as the requestId key into
                            // SenderStreamingSessionState.
                            long j = session.sessionId;
                            dispatcher1.getClass();
                            SqlStatement firstById = SqlStatement.create(1, "SELECT * FROM SenderStreamingSessionState WHERE requestId = ?");
                            firstById.bindLong(1, j);
                            RoomDatabase roomDatabase1 = (TransferStateDb_Impl) dispatcher1.executorService;
                            roomDatabase1.assertNotMainThread();
                            final Cursor cursor1 = roomDatabase1.query(firstById, null);
                            final ArrayList arrayList2;
                            try {
                                int indexOf = ControlPointHolder.getColumnIndex(cursor1, "requestId");
                                int indexOf2 = ControlPointHolder.getColumnIndex(cursor1, "sessionId");
                                int indexOf3 = ControlPointHolder.getColumnIndex(cursor1, "transferItem");
                                int indexOf4 = ControlPointHolder.getColumnIndex(cursor1, "sent");
                                int indexOf5 = ControlPointHolder.getColumnIndex(cursor1, "lastProgress");
                                int indexOf6 = ControlPointHolder.getColumnIndex(cursor1, "status");
                                int indexOf7 = ControlPointHolder.getColumnIndex(cursor1, "id");
                                ArrayList arrayList = new ArrayList(cursor1.getCount());
                                // This query, unlike the first one, reads every matching row, and
                                // each row yields one streaming state.
                                while (cursor1.moveToNext()) {
                                    SenderStreamingSessionState streamingSessionState = null;
                                    String przTransferItem=null;if (!cursor1.isNull(indexOf3)) przTransferItem = cursor1.getString(indexOf3);
                                    JSONObject parseJsonObject = LoggerFactory.parseJsonObject(przTransferItem);
                                    // Every row must hold a parsable transferItem. A single null
                                    // result aborts the whole restore with IllegalStateException
                                    // after the cursor is closed.
                                    if (parseJsonObject != null) {
                                        SenderStreamingSessionState senderStreamingSessionState = new SenderStreamingSessionState(cursor1.getLong(indexOf), cursor1.getString(indexOf2), parseJsonObject, cursor1.getLong(indexOf4), cursor1.getInt(indexOf5), cursor1.getString(indexOf6));
                                        senderStreamingSessionState.id = cursor1.getInt(indexOf7);
                                        streamingSessionState = senderStreamingSessionState;
                                    } else {
                                        throw new IllegalStateException("Expected NON-NULL 'org.json.JSONObject', but it was NULL.");
                                    }
                                    arrayList.add(streamingSessionState);
                                }
                                arrayList2 = arrayList;
                            } finally {
                                cursor1.close();
                                firstById.release();
                            }
                            // An empty result is only logged, and the session is still registered
                            // afterwards with no streaming sessions.
                            if (arrayList2.isEmpty()) {
                                logger1.logError("restoreStreamingSessionState", "no streaming sessions state saved for requestId = " + j);
                            }
                            Iterator it = arrayList2.iterator();
                            while (it.hasNext()) {
                                SenderStreamingSessionState senderStreamingSessionState2 = (SenderStreamingSessionState) it.next();
                                boolean z = session.suspended;
                                Intrinsics.checkNotNullParameter(senderStreamingSessionState2, "senderStreamingSessionState");
                                SenderItem parseItem = ResultUtils.parseItem(senderStreamingSessionState2.transferItem);
                                String sessionId3 = senderStreamingSessionState2.sessionId;
                                SenderStreamingSession progressListener = new SenderStreamingSession(senderStreamingSessionState2.requestId, sessionId3, parseItem, session, z);
                                // The stored status text is turned back into a TransferStatusType
                                // by name, and an unknown name makes valueOf throw
                                // IllegalArgumentException.
                                progressListener.status = TransferStatusType.valueOf(senderStreamingSessionState2.status);
                                progressListener.sentBytes = senderStreamingSessionState2.sent;
                                progressListener.lastPercent = senderStreamingSessionState2.lastProgress;
                                // Rate logging is not restored from the database; each restored
                                // stream gets a new TransferRateLogger tagged with the SENDER role
                                // and its session id.
                                progressListener.progressListener = new TransferRateLogger(PeerRole.SENDER, sessionId3);
                                String str2 = parseItem.url;
                                logger1.logInfoVerbose("restoreSteamingSessionState", "restored streaming session for " + str2);
                                // Restored streams are stored under the url of their transfer
                                // item.
                                session.streamingSessions.put(str2, progressListener);
                            }
                            logger1.logInfoVerbose("restoreStreamingSessionState", "restored " + arrayList2.size() + " streaming sessions");
                        }
                        // The elapsed time is measured from the timestamp taken just before the
                        // copying began, so it covers the item-list, sent-items and
                        // streaming-state restores.
                        logger1.logInfoVerbose("restoreSessionState", StringFormat.formatElapsed(System.currentTimeMillis() - currentTimeMillis, "it took ", " ms to restore session state"));
                        // Registering the restored session lets later lookups in the registry find
                        // it, and the same object is then resumed below.
                        sessionRegistry2.registerSession(session);
                        senderTransferSession2 = session;
                    } else {
                        SessionRegistry.LOG.logError("restoreSessionState", "no saved session state for requestId = " + requestId);
                    }
                }
                // This point is reached with either the suspended session that was found or the
                // one just restored from the database.
                if (senderTransferSession2 != null) {
                    Context context = (Context) senderTransferSession2.contextRef.get();
                    if (context == null) {
                        senderTransferSession2.logger4.logError("resume", "Context is null!");
                        // Without a context there is nothing to resume with, so the session is
                        // told the resume failed, with a null argument.
                        senderTransferSession2.onResumeFailed(null);
                    } else {
                        SessionStateHolder stateHolder = senderTransferSession2.stateHolder;
                        ResultFuture future;
                        // The move to RESUMING is requested under the holder's lock. The callable
                        // attached afterwards receives the session, the connection info, the
                        // context and the resume type.
                        synchronized (stateHolder.lock) {
                            future = stateHolder.tryTransitionToState(SessionState.RESUMING);
                        }
                        future.onComplete(new ResumeOrForegroundCallable(senderTransferSession2, request3, context, resumeType));
                    }
                    return;
                }
                // When there is neither an in-memory nor a saved session, the request is passed to
                // the registry's service listener, cast to TransferEventHandler, through
                // resumeTransfer with the session id.
                SessionRegistry.LOG.logError("resumeTransfer", "no suspended session with sessionId ".concat(sessionId2));
                ((TransferEventHandler) sessionRegistry2.serviceListener).resumeTransfer(sessionId2);
                return;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so a checked exception passes through
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(e),
        // which tells the compiler that the branch ends there.
        throw (T) thrown;
    }
}
