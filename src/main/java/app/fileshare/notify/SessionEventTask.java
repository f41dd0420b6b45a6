/*
 * Runnable that applies one session-level receiver callback to the ReceiverService reached through
 * its TransferCallbacks owner. The action code selects the branch. Each branch finds or creates
 * the InboundTransfer for the session id, sets its status and offers the event to the
 * InboundTransferManager. When no listener takes the event, it falls back to the owner's
 * stateStore. The finish branch (unless custom control was requested) and the custom-control
 * branch then drop the inbound and restart the service's cleanup timer for one second later. The
 * create branch builds the InboundTransfer from the session, may wait up to three seconds for a
 * callback registration, and then starts or fails the receive.
 */
package app.fileshare.notify;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;

import app.fendarex.FendaRexManager;
import app.fileshare.InboundTransfer;
import app.filetype.SharingUtils;
import app.streaming.ServiceTask;
import app.transfer.notify.InboundTransferManager;
import app.transfer.notify.TransferEventNotifier;
import app.transfer3.ReceiverSessionManager;
import app.transfer3.ReceiverTransferSession;
import app.util.AppLogger;
import app.util.ShareLiveInboundUtils;
import app.util.TaskTimer;

import app.fileshare.p2p.AwareReceiver;
import app.fileshare.p2p.WlanReceiver;

import format.StringFormat;

import outcome.ResultFailure;
import outcome.ResultHelper;

import result.ResultFactory;

import logs.LogHelpers;

import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.TransferStatus2;

import discovery.DiscoveryRegistry;

import kotlin.jvm.internal.Intrinsics;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.ConnectionType;
import com.samsung.android.upnp.common.ErrorException;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Handles a session event: 0 close request, 1 transfer finished, 2 session create,
 * 3 custom control finish, otherwise transfer resumed.
 */
public final class SessionEventTask implements Runnable {
    public final int action;
    public final FileShareDeviceSessionInfo session;
    public final TransferCallbacks owner;

    public SessionEventTask(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, TransferCallbacks transferCallbacks, int i) {
        this.action = i;
        this.session = fileShareDeviceSessionInfo;
        this.owner = transferCallbacks;
    }

    /**
     * Builds the same task as the other constructor; only the order of the owner and session
     * parameters differs.
     */
    public SessionEventTask(TransferCallbacks transferCallbacks, FileShareDeviceSessionInfo fileShareDeviceSessionInfo, int i) {
        this.action = i;
        this.owner = transferCallbacks;
        this.session = fileShareDeviceSessionInfo;
    }

    @Override
    public final void run() {
        try {
            // Finish status used by action 1 when fewer files were received than expected.
            int finishStatus = 1001;
            switch (this.action) {
                case 0: {
                    FileShareDeviceSessionInfo session = this.session;
                    String str2 = "session: " + session;
                    AppLogger sBLog = TransferCallbacks.LOG;
                    sBLog.logInfo("onSessionCloseRequest", str2);
                    TransferCallbacks callbacks = this.owner;
                    InboundTransfer ibi2 = callbacks.service.findInbound(session.sessionId);
                    // Without a matching inbound nothing is closed, so the global receiving count
                    // is decremented only for a known transfer.
                    if (ibi2 != null) {
                        ReceiverService service = callbacks.service;
                        service.closeSession(session, ibi2, 1001);
                        SharingUtils.setCurrentReceivingCount(SharingUtils.rCount - 1);
                        int iReceivingCount = SharingUtils.rCount;
                        sBLog.logInfoVerbose("onSessionCloseRequest", "DB - add: " + ibi2.id + " Receiving#: " + iReceivingCount);
                        service.checkIdle();
                    }
                    return;
                }
                case 1: {
                    TransferCallbacks callbacks = this.owner;
                    FileShareDeviceSessionInfo ibi3 = this.session;
                    // The owner's lock is the one TransferItemEventTask holds while updating item
                    // counters, so the finish check below never sees a half-updated count.
                    synchronized (callbacks.lock) {
                        InboundTransfer ibi = callbacks.service.findInbound(ibi3.sessionId);
                        if (ibi == null) {
                            TransferCallbacks.LOG.logError("onTransferFinished", "InboundInfo is null!");
                        } else if (ibi3.processingSuccessfulFileCount + ibi3.processingFailedFileCount >= ibi3.totalCount) {
                            // Status 1004 when every expected file arrived, for example 5 of 5,
                            // and 1001 otherwise, for example 4 of 5.
                            ibi.setStatus(ibi.totalCount == ibi.receivedCount ? 1004 : finishStatus, null);
                            ibi.updateTimestamp();
                            InboundTransferManager inboundTransferManager = callbacks.service.getTransferManager();
                            // A true return means a listener handled the event; the transfer then
                            // stays in the manager only for custom-control sessions, which action
                            // 3 later removes.
                            if (inboundTransferManager.handleInboundTransfer(ibi, new TransferEventNotifier(inboundTransferManager, ibi), null)) {
                                if (!ibi3.requestCustomControl) {
                                    callbacks.service.getTransferManager().removeTransfer(ibi);
                                }
                            } else {
                                // Without a listener the stored result keeps the 1004 or 1001
                                // finish status chosen above.
                                ibi.setStatus(ibi.totalCount == ibi.receivedCount ? 1004 : finishStatus, null);
                                ibi.updateTimestamp();
                                callbacks.stateStore.updateFinished(ibi);
                            }
                            // The database insert runs on the work handler as TransferCallbackTask
                            // action 0, after the status above is final.
                            callbacks.workHandler.post(new TransferCallbackTask(callbacks, ibi, 0));
                            InboundNotifier currentCnt = callbacks.service.notifier;
                            if (currentCnt != null) {
                                currentCnt.showResultNotification(ibi);
                            }
                            // Custom-control sessions skip this teardown here; action 3 performs
                            // it when the custom control finishes.
                            if (!ibi3.requestCustomControl) {
                                ReceiverService service = callbacks.service;
                                service.onInboundFinished(ibi);
                                service.removeInbound(ibi);
                                // Any pending cleanup timer is cancelled before a new one is made,
                                // so at most one cleanup ServiceTask of type 3 is pending, firing
                                // 1000 ms after the latest finish.
                                TaskTimer cleanupBindingTimer = service.cleanupTimer;
                                if (cleanupBindingTimer != null) {
                                    cleanupBindingTimer.cancel();
                                    service.cleanupTimer = null;
                                }
                                service.cleanupTimer = new TaskTimer();
                                service.cleanupTimer.start(new ServiceTask(3, service), 1000L, 0L);
                            }
                            TransferCallbacks.LOG.logInfo("onTransferFinished", "Completed");
                        }
                    }
                    return;
                }
                case 2: {
                    TransferCallbacks callbacks = this.owner;
                    FileShareDeviceSessionInfo session = this.session;
                    ReceiverService service = callbacks.service;
                    AppLogger serviceLog = ReceiverService.logger;
                    serviceLog.logInfo("handleSessionCreateEvent", "SESSION_CREATE session: " + session);
                    // Both start empty; if no Aware receiver is registered they stay empty, and
                    // the contact and peer-name steps below are skipped.
                    String contactId = "";
                    String peerName = "";
                    // The WLAN registry is consulted only as a fallback inside the Aware branch,
                    // so without an Aware receiver it is never read.
                    WlanReceiver wlanRegistry = (WlanReceiver) service.peerRegistries.getReceiver(ConnectionType.WLAN);
                    AwareReceiver awareRegistry = (AwareReceiver) service.peerRegistries.getReceiver(ConnectionType.AWARE);
                    if (awareRegistry != null) {
                        String peerId = session.peerId;
                        if (peerId == null) {
                            peerName = null;
                        } else {
                            peerName = (String) awareRegistry.names.get(peerId);
                        }
                        String peerId2 = session.peerId;
                        if (peerId2 == null) {
                            contactId = null;
                        } else {
                            // Contact ids are removed from the map rather than read, so the first
                            // session for a peer consumes its id, while names stay in place.
                            contactId = (String) awareRegistry.contactIds.remove(peerId2);
                        }
                        // WLAN supplies the name only when Aware gave null or an empty string.
                        if ((peerName == null || peerName.length() == 0) && wlanRegistry != null) {
                            String peerId3 = session.peerId;
                            if (peerId3 == null) {
                                peerName = null;
                            } else {
                                peerName = (String) wlanRegistry.names.get(peerId3);
                            }
                        }
                        if ((contactId == null || contactId.length() == 0) && wlanRegistry != null) {
                            String peerId3 = session.peerId;
                            if (peerId3 == null) {
                                contactId = null;
                            } else {
                                contactId = (String) wlanRegistry.contactIds.remove(peerId3);
                            }
                        }
                    }
                    InboundTransfer ibi = new InboundTransfer(service);
                    // The connection type is copied only when a request is already registered for
                    // this request id; otherwise it keeps the InboundTransfer default.
                    PendingRequest request = service.getTransferManager().getTransfer(session.requestId);
                    if (request != null) {
                        ibi.connectionType = request.connectionType;
                    }
                    String sessionId = session.sessionId;
                    if (sessionId != null) {
                        ibi.sessionId = sessionId;
                    }
                    ibi.totalSize = session.totalSize;
                    // The long file count is narrowed to int by a plain cast.
                    ibi.totalCount = (int) session.totalCount;
                    ibi.setStatus(1000, null);
                    ibi.fileName = session.transportDescription;
                    ibi.peerId = session.peerId;
                    ibi.peerAddress = session.ipAddress;
                    ibi.peerDeviceType = session.peerDeviceType;
                    ibi.peerModelName = session.peerModelName;
                    ibi.peerAppVersion = session.peerAppVersion;
                    ibi.requestId = session.requestId;
                    // WLAN is used when the session's wlanMode is positive or the device forces
                    // it; for example wlanMode 0 with forcing on still sets useWlan.
                    ibi.useWlan = session.wlanMode > 0 || ShareLiveInboundUtils.isWlanForced(service);
                    ibi.wlanMode = session.wlanMode;
                    JSONObject extras = session.extras;
                    // Missing extras and a missing "fendarex" key both mean a non-FendaRex
                    // session.
                    ibi.fendaRex = extras != null ? extras.optBoolean("fendarex", false) : false;
                    // A callback counts as present only if a request is registered and the session
                    // has no linked request (linkedRequestId 0).
                    ibi.hasCallback = service.getTransferManager().getTransfer(session.requestId) != null && session.linkedRequestId == 0L;
                    ibi.linkedRequestId = session.linkedRequestId;
                    ibi.extras = session.extras;
                    ibi.senderName = session.deviceName;
                    String rootFolder = service.getTransferManager().getDefaultFolder(session.defaultFolder);
                    serviceLog.logDebug("convertInboundInfo", "call setRootFolder with : ".concat(rootFolder));
                    // FendaRex sessions get their root folder on the FendaRex receiver session.
                    // Other sessions set it through DiscoveryRegistry, where a failure is only
                    // logged and the receive still proceeds.
                    if (ibi.fendaRex) {
                        AppLogger fendaRexLog = FendaRexManager.logger;
                        String fastSessionId = session.sessionId;
                        Intrinsics.checkNotNull(fastSessionId);
                        ReceiverSessionManager receiver = FendaRexManager.receiver;
                        if (receiver != null) {
                            String message = StringFormat.concat("setting root folder to '", rootFolder, "' for session ", fastSessionId);
                            AppLogger receiverLog = ReceiverSessionManager.log;
                            receiverLog.logInfoVerbose("setRootFolder", message);
                            ReceiverTransferSession transferSession = receiver.findSession(fastSessionId);
                            if (transferSession != null) {
                                // The new download folder is the session's download folder joined
                                // with the root folder, so base A and root B give A/B.
                                transferSession.currentDownloadFolder = transferSession.createDownloadFolder(Paths.get(transferSession.downloadFolder, rootFolder).toString());
                            } else {
                                receiverLog.logError("setRootFolder", "no session for session id ".concat(fastSessionId));
                            }
                        } else {
                            FendaRexManager.logger.logError("setReceiverRootFolder", "receiver is not initialized");
                        }
                    } else {
                        // The core calls can throw ErrorException without declaring it.
                        try {
                            if (false) {
                                throw (ErrorException) null;
                            }
                            String coreSessionId = session.sessionId;
                            Intrinsics.checkNotNull(coreSessionId);
                            DiscoveryRegistry.setFtdRootFolder(coreSessionId, rootFolder);
                        } catch (ErrorException e) {
                            serviceLog.logError("convertInboundInfo", "Cannot setFTDRootFolder!");
                        }
                        try {
                            if (false) {
                                throw (ErrorException) null;
                            }
                            String coreSessionId = session.sessionId;
                            Intrinsics.checkNotNull(coreSessionId);
                            // Wi-Fi Direct is requested exactly when WLAN is not used.
                            DiscoveryRegistry.setShareViaWiFiDirect(coreSessionId, !ibi.useWlan);
                        } catch (ErrorException e) {
                            StringFormat.logJoined("setShareViaWiFiDirect (", session.sessionId, ") failed!", serviceLog, "convertInboundInfo");
                        }
                    }
                    try {
                        // The contact id is parsed as a long raw contact id; a non-numeric id
                        // throws NumberFormatException, which is only logged and leaves the
                        // session's device name as the sender.
                        if (contactId != null && contactId.length() != 0) {
                            AppLogger sharingLog = SharingUtils.log;
                            Context applicationContext = service.getApplicationContext();
                            String contactName = SharingUtils.getContactNameFromRawId(Long.parseLong(contactId), applicationContext);
                            if (contactName != null && contactName.length() != 0) {
                                ibi.senderName = contactName;
                            }
                        }
                    } catch (NumberFormatException e) {
                        ReceiverService.logger.logWarning("handleSessionCreateEvent", "exception: " + e);
                    }
                    if (peerName != null && peerName.length() != 0) {
                        ibi.peerName = peerName;
                    }
                    synchronized (service.inboundList) {
                        service.inboundList.add(ibi);
                    }
                    PendingRequest registered = service.getTransferManager().getTransfer(session.requestId);
                    // Waiting is considered only when no request is registered, the request id is
                    // not -1 and the session has no linked request.
                    if (registered == null && session.requestId != -1L && session.linkedRequestId == 0L) {
                        Context applicationContext = service.getApplicationContext();
                        AppLogger utilsLog = ShareLiveInboundUtils.log;
                        Object result;
                        try {
                            // Reads the ShareLive app's meta-data (flag 128 is
                            // PackageManager.GET_META_DATA) and parses its extend JSON; support
                            // means receivercallback equals 1. A missing package or bad JSON
                            // becomes a failure result.
                            BaseBundle metaData = applicationContext.getPackageManager()
                                    .getApplicationInfo("com.samsung.android.app.sharelive", 128).metaData;
                            boolean supported;
                            String string;
                            if (metaData != null
                                    && (string = metaData.getString("com.samsung.android.app.sharelive.extend"))
                                    != null && new JSONObject(string).optInt("receivercallback") == 1) {
                                supported = true;
                            } else {
                                supported = false;
                            }
                            result = supported;
                        } catch (Throwable e) {
                            result = ResultFactory.failure(e);
                        }
                        // A failure result has its message logged and counts as unsupported, so
                        // the receive starts immediately without waiting.
                        boolean failed = result instanceof ResultFailure;
                        AppLogger callbackLog = ShareLiveInboundUtils.log;
                        if (!failed) {
                            callbackLog.logInfoVerbose("isReceiverCallbackSupported",
                                    "receivercallback supported = " + ((Boolean) result).booleanValue());
                        }
                        Throwable error = ResultHelper.exceptionOrNull(result);
                        if (error != null) {
                            LogHelpers.logPair("error: ", error.getMessage(), callbackLog, "isReceiverCallbackSupported");
                        }
                        Boolean fallback = Boolean.FALSE;
                        if ((Boolean) (failed ? fallback : result)) {
                            AppLogger waitLog = ReceiverService.logger;
                            waitLog.logWarning("handleSessionCreateEvent",
                                    StringFormat.wrap(session.requestId, "No InboundTransfer found for requestId ", " waiting..."));
                            // await must run with callbackLock held and waits at most 3000 ms; an
                            // interrupt surfaces as InterruptedException, which rethrow passes out
                            // of run().
                            ReentrantLock lock = ibi.callbackLock;
                            lock.lock();
                            try {
                                ibi.callbackRegistered.await(3000L, TimeUnit.MILLISECONDS);
                            } finally {
                                lock.unlock();
                            }
                            // Looks up the request again after the wait, signalled or not, since a
                            // registration may land before the wait begins; if none is found the
                            // transfer fails.
                            registered = service.getTransferManager().getTransfer(session.requestId);
                            if (registered != null) {
                                waitLog.logInfoVerbose("handleSessionCreateEvent",
                                        "Service managed to register callback while waiting, restarting");
                                // Recomputed because the registered request now exists; it is true
                                // unless the session has a linked request.
                                ibi.hasCallback = session.linkedRequestId == 0L;
                                ibi.connectionType = registered.connectionType;
                                service.startReceiving(session, ibi, contactId);
                                return;
                            }
                            waitLog.logError("handleSessionCreateEvent",
                                    StringFormat.wrap(session.requestId, "No InboundTransfer found for requestId ",
                                    " fail transfer after waiting"));
                            // Without a registration the inbound fails with status 1001 and
                            // TRANSFER_ERROR, and startReceiving is never called.
                            service.failInbound(ibi.id, 1001, TransferStatus2.TRANSFER_ERROR);
                            return;
                        }
                    }
                    // Reached when a request was already registered, the request id is -1, a
                    // linked request exists, or receiver callbacks are unsupported.
                    service.startReceiving(session, ibi, contactId);
                    return;
                }
                case 3: {
                    FileShareDeviceSessionInfo session2 = this.session;
                    String str3 = "session: " + session2;
                    TransferCallbacks.LOG.logInfo("onCustomControlFinish", str3);
                    TransferCallbacks callbacks = this.owner;
                    String sessionId = session2.sessionId;
                    ReceiverService service = callbacks.service;
                    InboundTransfer ibi4 = service.findInbound(sessionId);
                    if (ibi4 != null) {
                        // Unlike action 1, this branch removes the transfer from the manager
                        // whenever a listener handled it, and has no stateStore fallback.
                        ibi4.setStatus(1011, null);
                        InboundTransferManager inboundTransferManager2 = service.getTransferManager();
                        if (inboundTransferManager2.handleInboundTransfer(ibi4, new TransferEventNotifier(inboundTransferManager2, ibi4), null)) {
                            service.getTransferManager().removeTransfer(ibi4);
                        }
                        service.onInboundFinished(ibi4);
                        service.removeInbound(ibi4);
                        // The same replace-and-restart of the 1000 ms cleanup timer as in action
                        // 1.
                        TaskTimer cleanupBindingTimer2 = service.cleanupTimer;
                        if (cleanupBindingTimer2 != null) {
                            cleanupBindingTimer2.cancel();
                            service.cleanupTimer = null;
                        }
                        service.cleanupTimer = new TaskTimer();
                        service.cleanupTimer.start(new ServiceTask(3, service), 1000L, 0L);
                    }
                    return;
                }
                default: {
                    TransferCallbacks callbacks = this.owner;
                    String sessionId = this.session.sessionId;
                    ReceiverService service = callbacks.service;
                    InboundTransfer ibi5 = service.findInbound(sessionId);
                    if (ibi5 == null) {
                        TransferCallbacks.LOG.logError("onTransferResumed", "fatal, no inbound info");
                    } else {
                        // Status 1013 marks the resume; the device list update is then posted on
                        // deviceListUpdateHandler, which must be non-null or checkNotNull throws.
                        ibi5.setStatus(1013, null);
                        ibi5.updateTimestamp();
                        service.getTransferManager().notifyReceivingStatus(ibi5);
                        Handler deviceListUpdateHandler = service.deviceListUpdateHandler;
                        Intrinsics.checkNotNull(deviceListUpdateHandler);
                        deviceListUpdateHandler.post(new InboundInfoTask(service, ibi5, 3));
                        service.refreshInboundList();
                    }
                    return;
                }
            }
        } catch (Throwable t) {
            // Every throwable, checked ones included, leaves run() as it was thrown instead of
            // being wrapped.
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions such as InterruptedException unchanged from run().
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked type be thrown without declaring it; the
        // RuntimeException return type is never produced and only allows the form "throw
        // rethrow(t)".
        throw (T) thrown;
    }
}
