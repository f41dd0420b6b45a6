/*
 * Starts an outbound transfer when mode is 0, and a preview for any other mode, for the
 * OutboundTransfer held by requestHolder. A transfer validates the connection info, may announce
 * an explicit receiver device, and then fills in the shared extras bundle. It then takes one of
 * two routes: a fendarex sender session kept in the sender registry, or an FTCP subscribe followed
 * by a create-session action. Each route yields an ErrorCode and at most one session id, and only
 * success with an id maps the holder and posts a follow-up; anything else reports status 6.
 */
package app.transfer5;

import upnp.server.SessionTask;

import android.content.Context;
import android.os.Bundle;

import events.DeviceEvent;
import devicetype.DeviceTypeFlag;
import discovery.DiscoveryRegistry;
import errors.ErrorCode;
import app.fendarex.FendaRexManager;
import app.filetype.SharingUtils;
import app.fileshare.ActionRunnable;
import app.fileshare.FileTransferTask;
import app.fileshare.TransferPipe;
import app.fileshare2.ShareFileInfo;
import app.solsalix.CancelAction;
import app.solsalix.FtcpManager;
import app.solsalix.FtcpProfile;
import app.solsalix.SessionInfo;
import app.solsalix.SubscribeInfo;
import app.solsalix.TranscodeItemConsumer;
import app.solsalix.UriObserverTask;
import app.session2.SessionRegistry;
import app.sqlite.ServerRequest;
import app.transfer.ConnectionInfo;
import app.transfer2.SessionAction;
import app.transfer4.SenderPreviewSession;
import app.transfer4.SenderPrivatePreviewSession;
import app.transfer4.SenderTransferSession;
import app.transfer4.SessionState;
import app.transfer4.UriConsumer;
import app.transfer4.UriResolvedTask;
import app.ui.DispatchCallback;
import app.ui.ResultFuture;
import app.util.AppLogger;
import app.util.CommonUtils;
import device.DeviceDescriptor;
import device.ServiceEntry;
import transcode.ResolutionPresets;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.dalvovex.api.TranscodingStatus;
import com.samsung.android.upnp.common.ErrorException;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import y2.M_2;

/**
 * Runnable that starts an outbound transfer (mode 0) or a preview (any other mode) for the
 * transfer held by requestHolder. Every path ends in run(), and failures are reported or logged,
 * never thrown.
 */
public final class StartTransferTask implements Runnable {
    /**
     * 0 selects the transfer branch; every other value selects the preview branch.
     */
    public final int mode;
    /**
     * The transfer is reached through outboundTransferRef at the start of each branch, while
     * status updates and sessionHandlers receive the holder itself.
     */
    public final OutboundTransferRef requestHolder;
    public final TransferEventHandler owner;

    public StartTransferTask(TransferEventHandler transferEventHandler, OutboundTransferRef outboundTransferRef, int mode) {
        this.mode = mode;
        this.owner = transferEventHandler;
        this.requestHolder = outboundTransferRef;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                TransferEventHandler transferEventHandler = this.owner;
                OutboundTransferRef outboundTransferRef = this.requestHolder;
                transferEventHandler.getClass();
                ArrayList<String> sessionIds = new ArrayList<>();
                // The reference must still yield the transfer, because its fields are read here
                // without a null check.
                OutboundTransfer outboundTransfer = (OutboundTransfer) outboundTransferRef.outboundTransferRef.get();
                String targetAddress = outboundTransfer.targetAddress;
                String udn = outboundTransfer.udn;
                String localIface = outboundTransfer.localIface;
                Bundle bundle = outboundTransfer.extras;
                // A null from buildRequest ends the transfer before any device, bundle or session
                // change, and reports status 6 with an empty id and zero values.
                ConnectionInfo connectionInfo = TransferEventHandler.buildRequest(outboundTransfer);
                if (connectionInfo == null) {
                    TransferEventHandler.LOG.logError("handleStartTransfer", "Connection info is not valid!");
                    transferEventHandler.service.updateTransferStatus(outboundTransferRef, "", null, null, 0L, 0L, 6, -1, -1);
                    return;
                }
                // The explicit device is only announced when the interface name passes the check
                // against "aware" and the bundle carries no transfer option.
                if (localIface != null && q3.i_2.E(localIface, "aware")) {
                    AppLogger sharingLog = SharingUtils.log;
                    if (!SharingUtils.hasTransferOption(bundle)) {
                        AppLogger deviceLog = DeviceDescriptor.log;
                        // The descriptor is built from the transfer's own fields, with the
                        // remaining optional fields left empty or null.
                        DeviceDescriptor deviceDescriptor = new DeviceDescriptor(udn, outboundTransfer.targetDeviceName, targetAddress, 8387, outboundTransfer.localIp, localIface, "", "", null, null, "urn:samsung.com:device:FileTransferServer:1", "", "", "", null, new ArrayList(), new ArrayList(), "", EnumSet.noneOf(DeviceTypeFlag.class));
                        ServiceEntry serviceEntry = new ServiceEntry(udn, "urn:samsung.com:service:FileTransport:", "/scpd", "/control", "/event");
                        List serviceList = deviceDescriptor.serviceList;
                        // Adds the entry only when the list holds no entry equal to it.
                        if (!serviceList.contains(serviceEntry)) {
                            serviceList.add(serviceEntry);
                        }
                        TransferEventHandler.LOG.logInfoVerbose("handleStartTransfer", deviceDescriptor.toString());
                        AppLogger discoveryLog = DiscoveryRegistry.logger;
                        discoveryLog.logInfoVerbose("addReceiverDevice", "called with device=" + deviceDescriptor);
                        FtcpProfile profile = DiscoveryRegistry.profile;
                        // A missing profile is only logged and a profile that is not started is
                        // skipped silently; neither stops the transfer, which goes on to the
                        // bundle setup below.
                        if (profile == null) {
                            discoveryLog.logError("addReceiverDevice", "FTCP API is not initialized!");
                        } else if (profile.isProfileStarted("addDevice")) {
                            FtcpProfile.logger.logInfoVerbose("addDevice", "Explicit device added: " + deviceDescriptor);
                            FtcpManager ftcpManager = profile.ftcpClient;
                            ftcpManager.onDeviceChanged(DeviceEvent.DEVICE_ADDED, deviceDescriptor);
                        }
                    }
                }
                // getBoolean falls back to false and getByte to 0 when the key is absent, so a
                // bundle without a capability gives preset index 0.
                boolean transcoding = bundle.getBoolean("request_transfer_transcoding", false);
                byte mediaCapability = bundle.getByte("mediaCapability");
                TransferEventHandler.LOG.logInfoVerbose("handleStartTransfer", "isTranscoding : " + transcoding + ", receiverCapability : " + ((int) mediaCapability));
                synchronized (bundle) {
                    // Transcoding is turned off when the receiver capability has no matching preset
                    int presetIndex = mediaCapability >> 1;
                    // Example: mediaCapability 5 shifts to index 2, so with two presets the index
                    // is out of range and transcoding is cleared; a negative byte such as -4 gives
                    // -2 and is cleared too. The flag is only cleared here, never set.
                    if (ResolutionPresets.presets.length <= presetIndex || presetIndex < 0) {
                        bundle.putBoolean("request_transfer_transcoding", false);
                    }
                    // These totals and flags go into the same bundle that the routes below read
                    // back; TotalCount, for one, becomes the fendarex item count.
                    bundle.putLong("TotalBytes", outboundTransfer.totalSize);
                    bundle.putInt("TotalCount", outboundTransfer.totalFiles);
                    bundle.putBoolean("IsAlbumShare", outboundTransfer.isAlbumShare);
                    bundle.putBoolean("IsFolderShare", outboundTransfer.isFolderShare);
                    JSONObject jsonObject = outboundTransfer.secFsaCap;
                    // With no secFsaCap the key holds an empty string, which the fendarex route
                    // rejects and the FTCP route overwrites.
                    String fsaMetadata = jsonObject != null ? jsonObject.toString() : null;
                    if (fsaMetadata == null) {
                        fsaMetadata = "";
                    }
                    bundle.putString("FsaMetadata", fsaMetadata);
                }
                // Every route through the labelled block assigns result, and break transfer jumps
                // straight to the shared reporting step after it.
                ErrorCode result;
                transfer:
                if (outboundTransfer.isFendarexTransfer) {
                    AppLogger fendaRexLog = FendaRexManager.logger;
                    String localDeviceName = outboundTransfer.localDeviceName;
                    String requestId = String.valueOf(outboundTransfer.requestId);
                    o2.d_2 uriSource = outboundTransfer.uriGenerationDisposable;
                    SessionRegistry sessionRegistry = FendaRexManager.sender;
                    if (sessionRegistry == null) {
                        FendaRexManager.logger.logError("transfer", "sender is not initialized");
                        result = ErrorCode.AS_FAILURE;
                    } else {
                        // Without a context nothing has been registered yet, so this failure needs
                        // no cleanup.
                        Context context = sessionRegistry.getContext();
                        if (context == null) {
                            result = ErrorCode.AS_FAILURE;
                        } else {
                            AppLogger appLogger = SessionRegistry.LOG;
                            // serviceVersion falls back to 0 and is only logged here.
                            int serviceVersion = bundle.getInt("serviceVersion", 0);
                            appLogger.logError("startTransfer", "service version = " + serviceVersion + ", connectionInfo = " + connectionInfo);
                            TransferStateDb transferStateDb = sessionRegistry.transferStateDb;
                            String transferId = UUID.randomUUID().toString();
                            // Each fendarex transfer gets a fresh random transfer id, while the
                            // request id is the transfer's numeric id as text.
                            SenderTransferSession senderTransferSession = new SenderTransferSession(context, transferStateDb, connectionInfo, requestId, transferId, uriSource, sessionRegistry, SessionState.NOT_STARTED);
                            // The session is registered before its metadata is parsed, which is
                            // why the JSON failure path has to remove it again.
                            sessionRegistry.registerSession(senderTransferSession);
                            String sessionId = senderTransferSession.sessionId2;
                            sessionIds.add(sessionId);
                            senderTransferSession.logger4.logInfoVerbose("start", "creating session for target " + senderTransferSession.transport + ", id: " + sessionId);
                            // These fields are all filled in before the SessionTask is queued on
                            // the working thread below.
                            senderTransferSession.timestamp = System.currentTimeMillis();
                            AppLogger commonLog = CommonUtils.logger;
                            Object sessionContext = senderTransferSession.contextRef.get();
                            senderTransferSession.extraInfo = CommonUtils.getFsaMetaInfo((Context) sessionContext);
                            // itemCount comes from TotalCount, which was copied from totalFiles
                            // above.
                            senderTransferSession.itemCount = bundle.getInt("TotalCount");
                            senderTransferSession.ownsConnection = bundle.getBoolean("request_transfer_nondestructive_editing");
                            senderTransferSession.closing = bundle.getBoolean("request_custom_control");
                            String firstFileName = "";
                            String fsaMetadata = bundle.getString("FsaMetadata", "");
                            try {
                                // An empty or malformed FsaMetadata string makes the JSONObject
                                // constructor throw. The session is then removed and the transfer
                                // is reported as failed.
                                senderTransferSession.sessionInfo = new JSONObject(fsaMetadata);
                            } catch (JSONException e) {
                                appLogger.logError("startTransfer", "invalid FsaMetadata");
                                sessionRegistry.removeSession(sessionId);
                                result = ErrorCode.AS_FAILURE;
                                break transfer;
                            }
                            senderTransferSession.suspendedFlag = bundle.getBoolean("request_transfer_private_share", false);
                            senderTransferSession.suspended = bundle.getBoolean("request_transfer_suspend_resume");
                            // The queue is sized to itemCount, and ArrayBlockingQueue needs a
                            // capacity of at least 1, so itemCount must be positive here.
                            senderTransferSession.itemList = new ArrayBlockingQueue<>(senderTransferSession.itemCount);
                            C2.h scheduler = I2.e_2.c_2;
                            o2.d_2 sessionHandler = senderTransferSession.fileCache;
                            // requireNonNull fails fast with the message "scheduler is null"
                            // before the subscription is built.
                            Objects.requireNonNull(scheduler, "scheduler is null");
                            boolean requestOn = !(sessionHandler instanceof y2.f_2);
                            o2.d_2 subscribedSource = new M_2(sessionHandler, scheduler, requestOn);
                            // Two UriConsumer instances, tagged 0 and 1, and a UriResolvedTask are
                            // passed together as the three callbacks for the session's source.
                            UriConsumer uriConsumer = new UriConsumer(senderTransferSession, 0);
                            UriConsumer uriErrorConsumer = new UriConsumer(senderTransferSession, 1);
                            UriResolvedTask uriResolvedTask = new UriResolvedTask(senderTransferSession);
                            subscribedSource.f(new D2.a_2(uriConsumer, uriErrorConsumer, uriResolvedTask));
                            ArrayBlockingQueue itemList = senderTransferSession.itemList;
                            // peek reads the head without removing it; the first file name stays
                            // empty when the queue is still empty or the head has no name.
                            ShareFileInfo firstItem = (ShareFileInfo) itemList.peek();
                            if (firstItem != null) {
                                String fileName = firstItem.fileName;
                                if (fileName != null) {
                                    firstFileName = fileName;
                                }
                            }
                            // result becomes success once the SessionTask is queued; what that
                            // task does later does not change what this run reports.
                            senderTransferSession.workingThread.submit(new SessionTask(senderTransferSession, bundle, localDeviceName, firstFileName));
                            result = ErrorCode.AS_SUCCESS;
                            if (result == ErrorCode.AS_FAILURE) {
                                sessionRegistry.removeSession(sessionId);
                            }
                        }
                    }
                } else {
                    // FTCP route: the receiver is subscribed to first, and only then is a
                    // create-session action sent with the bundle.
                    String localDeviceName = outboundTransfer.localDeviceName;
                    long requestId = outboundTransfer.requestId;
                    o2.d_2 uriSource = outboundTransfer.uriGenerationDisposable;
                    AppLogger discoveryLog = DiscoveryRegistry.logger;
                    FtcpProfile ftcpProfile = DiscoveryRegistry.profile;
                    if (ftcpProfile == null) {
                        DiscoveryRegistry.logger.logError("executeTransfer", "FTCP API is not initialized!");
                        result = ErrorCode.AS_FAILURE;
                    } else if (!ftcpProfile.isProfileStarted("executeTransfer")) {
                        // A profile that exists but has not started gives a different error code
                        // from a missing one.
                        result = ErrorCode.AS_FTCP_NOT_STARTED;
                    } else {
                        ftcpProfile.transferStartTime = System.currentTimeMillis();
                        AppLogger ftcpLog = FtcpProfile.logger;
                        // The SubscribeInfo stays in pendingTransfers during the subscribe call
                        // and any wait, and is removed on both the error exit and the normal exit
                        // of the block.
                        SubscribeInfo subscribeInfo = new SubscribeInfo(udn);
                        CopyOnWriteArrayList pendingTransfers = ftcpProfile.pendingTransfers;
                        pendingTransfers.add(subscribeInfo);
                        subscribeInfo.subscribed = true;
                        String subscriptionId;
                        subscribe:
                        {
                            try {
                                FtcpManager ftcpManager = ftcpProfile.ftcpClient;
                                // subscribe may return the subscription id at once, or null, in
                                // which case the id is looked for on subscribeInfo after a wait.
                                subscriptionId = ftcpManager.subscribe(udn, ftcpProfile.workerHandler);
                            } catch (ErrorException e) {
                                ftcpLog.logErrorWithThrowable("subscribe", "sent subscription failed!, deviceUdn = ".concat(udn), e);
                                pendingTransfers.remove(subscribeInfo);
                                subscriptionId = null;
                                break subscribe;
                            }
                            ftcpLog.logInfoVerbose("subscribe", "sent subscription successfully!, UDN = " + udn + " , sid " + subscriptionId);
                            // Example: subscribe returns null while subscribed is still true, so
                            // the thread waits up to 20000 ms on the condition; if no id is on
                            // subscribeInfo by then, subscriptionId stays null and result becomes
                            // AS_FTCP_SUBSCRIBE_FAILURE.
                            if (subscriptionId == null && subscribeInfo.subscribed) {
                                ftcpLog.logInfoVerbose("subscribe", "subscribeInfo wait is locked! [20000]ms");
                                ReentrantLock reentrantLock = subscribeInfo.lock;
                                reentrantLock.lock();
                                try {
                                    try {
                                        subscribeInfo.condition.await(20000L, TimeUnit.MILLISECONDS);
                                    } catch (InterruptedException e) {
                                        // An interrupt is only logged, and the code goes on as
                                        // after a timed-out wait.
                                        ftcpLog.logError("subscribe", "Subscribe Wait exception happened!!!" + e.getMessage());
                                    }
                                } finally {
                                    reentrantLock.unlock();
                                }
                            }
                            // subscribeResult only chooses which log line is written; the
                            // transfer's outcome depends on whether an id was obtained.
                            ErrorCode subscribeResult = (subscribeInfo.subscriptionId == null && subscriptionId == null) ? subscribeInfo.response : ErrorCode.AS_SUCCESS;
                            if (subscribeResult == ErrorCode.AS_SUCCESS) {
                                ftcpLog.logInfoVerbose("subscribe", "subscribeResponse received successfully!, deviceUdn = ".concat(udn));
                            } else {
                                ftcpLog.logError("subscribe", "subscribeResponse received failed! Error code: " + subscribeResult + ", deviceUdn = " + udn);
                            }
                            pendingTransfers.remove(subscribeInfo);
                            // An id returned by subscribe wins; otherwise the one stored on
                            // subscribeInfo is used.
                            if (subscriptionId == null) {
                                subscriptionId = subscribeInfo.subscriptionId;
                            }
                        }
                        if (subscriptionId == null) {
                            result = ErrorCode.AS_FTCP_SUBSCRIBE_FAILURE;
                        } else {
                            // The subscription id reaches createSession inside the bundle.
                            bundle.putString("SubscriptionId", subscriptionId);
                            AppLogger commonLog = CommonUtils.logger;
                            Object profileContext = ftcpProfile.contextRef.get();
                            JSONObject fsaMetaInfo = CommonUtils.getFsaMetaInfo((Context) profileContext);
                            try {
                                // The FTCP path always marks the metadata as non-fendarex before
                                // handing it on in the bundle.
                                fsaMetaInfo.put("fendarex", false);
                            } catch (JSONException e) {
                                FtcpProfile.logger.logErrorWithThrowable("executeTransfer", "failed to add metadata!", e);
                            }
                            // This replaces the FsaMetadata taken from secFsaCap with the
                            // profile's own metadata, even when adding the flag failed.
                            bundle.putString("FsaMetadata", fsaMetaInfo.toString());
                            CancelAction cancelAction;
                            try {
                                // If createSession throws, result takes the exception's error code
                                // and the actionHandlers removal is skipped, since no cancelAction
                                // exists then.
                                cancelAction = ftcpProfile.createSession(udn, localDeviceName, requestId, bundle);
                            } catch (ErrorException e) {
                                FtcpProfile.logger.logError("executeTransfer", "create session failed");
                                result = e.errorCode;
                                break transfer;
                            }
                            // result is read while holding the cancelAction monitor.
                            synchronized (cancelAction) {
                                result = cancelAction.result;
                            }
                            // AS_INVALID_CODE is logged as a response timeout; it is not
                            // AS_SUCCESS, so the final step reports the transfer as failed.
                            if (result == ErrorCode.AS_INVALID_CODE) {
                                FtcpProfile.logger.logWarning("executeTransfer", "Wait Response time out!!!");
                            } else {
                                // With a response but no session info, result may still be success
                                // while sessionIds stays empty, and the final check then reports
                                // failure.
                                SessionInfo sessionInfo = cancelAction.sessionInfo;
                                if (sessionInfo != null) {
                                    AppLogger responseLog = FtcpProfile.logger;
                                    responseLog.logInfoVerbose("executeTransfer", "Receive response of create session action!!! " + sessionInfo.sessionId);
                                    String sessionId = sessionInfo.sessionId;
                                    sessionIds.add(sessionId);
                                    boolean nondestructiveEditing = bundle.getBoolean("request_transfer_nondestructive_editing", false);
                                    boolean transcodingRequested = bundle.getBoolean("request_transfer_transcoding", false);
                                    byte receiverCapability = bundle.getByte("mediaCapability");
                                    ArrayList transcodeItems = new ArrayList<>();
                                    C2.h scheduler = I2.e_2.c_2;
                                    Objects.requireNonNull(scheduler, "scheduler is null");
                                    boolean requestOn = !(uriSource instanceof y2.f_2);
                                    o2.d_2 subscribedSource = new M_2(uriSource, scheduler, requestOn);
                                    // The transcode consumer, dispatch callback and URI observer
                                    // share one transcodeItems list, the same capability byte and
                                    // the same session info.
                                    TranscodeItemConsumer transcodeItemConsumer = new TranscodeItemConsumer(transcodingRequested, receiverCapability, transcodeItems, ftcpProfile, sessionInfo, nondestructiveEditing);
                                    DispatchCallback dispatchCallback = new DispatchCallback(ftcpProfile, 5, sessionInfo);
                                    UriObserverTask uriObserverTask = new UriObserverTask(transcodingRequested, ftcpProfile, sessionInfo, requestId, transcodeItems, receiverCapability);
                                    subscribedSource.f(new D2.a_2(transcodeItemConsumer, dispatchCallback, uriObserverTask));
                                    // The flag is read again from the bundle, so a value cleared
                                    // by the preset check above is honoured here.
                                    if (!bundle.getBoolean("request_transfer_transcoding", false)) {
                                        responseLog.logWarning("executeTransfer", "no transcoding required, notify TRANSCODING SKIPPED");
                                        ftcpProfile.notifyTranscoding(udn, sessionInfo.sessionId, requestId, TranscodingStatus.TranscodingStatusType.SKIPPED, -1, -1, -1L);
                                    }
                                } else {
                                    FtcpProfile.logger.logWarning("executeTransfer", "Invalid session info in create session action!!!");
                                }
                            }
                            // On every path that obtained a cancelAction, it is removed from
                            // actionHandlers under that collection's monitor.
                            synchronized (ftcpProfile.actionHandlers) {
                                ftcpProfile.actionHandlers.remove(cancelAction);
                            }
                        }
                    }
                }
                // At most one session id is added per run, so only the first is used.
                if (result == ErrorCode.AS_SUCCESS && !sessionIds.isEmpty()) {
                    String sessionId = sessionIds.get(0);
                    // The session id is mapped to the holder before the ActionRunnable tagged 21
                    // is posted for it.
                    transferEventHandler.sessionHandlers.put(sessionId, outboundTransferRef);
                    ServiceDependencies eventHandler = transferEventHandler.service;
                    ActionRunnable actionRunnable = new ActionRunnable(eventHandler, outboundTransferRef, sessionId, 21);
                    // The follow-up runs on the service handler rather than on this thread.
                    eventHandler.handler.post(actionRunnable);
                } else {
                    TransferEventHandler.LOG.logError("handleStartTransfer", "Transfer call failed in core api: " + result);
                    // Any other code, or success without a session id, ends in status 6, the same
                    // report as invalid connection info.
                    transferEventHandler.service.updateTransferStatus(outboundTransferRef, "", null, null, 0L, 0L, 6, -1, -1);
                }
                return;
            }
            default: {
                TransferEventHandler transferEventHandler = this.owner;
                OutboundTransferRef outboundTransferRef = this.requestHolder;
                transferEventHandler.getClass();
                // As in the transfer branch, the reference must still yield the transfer.
                OutboundTransfer outboundTransfer = (OutboundTransfer) outboundTransferRef.outboundTransferRef.get();
                o2.d_2 transferDisposable = outboundTransfer.transferDisposable;
                List uris = outboundTransfer.fileUriBatch;
                // requestId is the numeric id as text; it names the preview sessions and prefixes
                // the published thumbnail names.
                String requestId = String.valueOf(outboundTransfer.requestId);
                // Non-fendarex previews only send the preview URL through FTCP. URI batches are
                // ignored on this path.
                if (!outboundTransfer.isFendarexTransfer) {
                    // Without a transferDisposable there is nothing to publish, and the task
                    // returns without logging.
                    if (transferDisposable != null) {
                        String udn = outboundTransfer.udn;
                        AppLogger discoveryLog = DiscoveryRegistry.logger;
                        FtcpProfile ftcpProfile = DiscoveryRegistry.profile;
                        if (ftcpProfile != null) {
                            ErrorCode result;
                            // A profile that is not started ends the task with no log line and no
                            // status update.
                            if (!ftcpProfile.isProfileStarted("executePreview")) {
                                result = ErrorCode.AS_FTCP_NOT_STARTED;
                            } else {
                                ResultFuture previewUrlSender = new ResultFuture(ftcpProfile, requestId, udn, 6);
                                u0.g errorCallback = u2.b_2.d;
                                u0.g completeCallback = u2.b_2.b;
                                // Each thumbnail of the list is published on the streaming server
                                // as <requestId>_<n> (n from 1, the url the receiver asks for),
                                // and the list of the results goes to the preview sender.
                                o2.d_2 published = transferDisposable.e(thumbnails -> Flowable.range(1, ((List) thumbnails).size())
                                        .concatMapSingle(n -> (Single<Object>) ftcpProfile.retryHandler.apply(
                                                new ServerRequest(requestId + "_" + n).apply(((List) thumbnails).get(n - 1))))
                                        .toList().toFlowable());
                                published.f(new D2.a_2(previewUrlSender, errorCallback, completeCallback));
                                result = ErrorCode.AS_SUCCESS;
                            }
                            if (result != null) {
                                return;
                            }
                        }
                        // Reached only when the profile is missing.
                        DiscoveryRegistry.logger.logError("sendPreviewUrl", "FTCP API is not initialized!");
                    }
                    return;
                }
                // Fendarex previews need valid connection info; without it the task returns with
                // nothing logged.
                ConnectionInfo connectionInfo = TransferEventHandler.buildRequest(outboundTransfer);
                if (connectionInfo == null) {
                    return;
                }
                // The thumbnail preview here and the private preview below are independent, so one
                // run can start both, either or neither.
                if (transferDisposable != null) {
                    AppLogger fendaRexLog = FendaRexManager.logger;
                    AppLogger previewLog = FendaRexManager.logger;
                    previewLog.logInfoVerbose("startPreview", "connectionInfo = " + connectionInfo + ", requestId = " + requestId);
                    SessionRegistry sessionRegistry = FendaRexManager.sender;
                    if (sessionRegistry != null) {
                        Context context = sessionRegistry.getContext();
                        if (context != null) {
                            // The preview session is registered before its thumbnails stream is
                            // subscribed.
                            SenderPreviewSession senderPreviewSession = new SenderPreviewSession(context, connectionInfo, requestId, sessionRegistry, transferDisposable);
                            sessionRegistry.registerSession(senderPreviewSession);
                            // TransferPipe tagged 29 consumes the session's thumbnails stream.
                            TransferPipe transferPipe = new TransferPipe(29, senderPreviewSession);
                            o2.d_2 thumbnails = senderPreviewSession.thumbnails;
                            thumbnails.getClass();
                            u2.b_2.a(Integer.MAX_VALUE, "maxConcurrency");
                            new y2.n_2(thumbnails, transferPipe).b();
                        }
                    } else {
                        previewLog.logError("startPreview", "sender is not initialized");
                    }
                }
                // The private preview runs only for a non-empty URI batch.
                if (uris != null && !uris.isEmpty()) {
                    AppLogger fendaRexLog = FendaRexManager.logger;
                    AppLogger previewLog = FendaRexManager.logger;
                    previewLog.logInfoVerbose("startPrivatePreview", "connectionInfo = " + connectionInfo + ", requestId = " + requestId + ", uris = " + uris);
                    SessionRegistry sessionRegistry = FendaRexManager.sender;
                    if (sessionRegistry != null) {
                        if (uris.isEmpty()) {
                            SessionRegistry.LOG.logError("startPrivatePreview", "uri list is empty");
                        } else {
                            Context context = sessionRegistry.getContext();
                            if (context != null) {
                                SenderPrivatePreviewSession senderPrivatePreviewSession = new SenderPrivatePreviewSession(context, connectionInfo, requestId, uris, sessionRegistry, "SenderPrivatePreviewSession");
                                // Create and close actions are set before registration, so the
                                // session already carries them when it is registered.
                                senderPrivatePreviewSession.createAction3 = SessionAction.CreatePrivatePreviewSession;
                                senderPrivatePreviewSession.closeAction3 = SessionAction.ClosePrivatePreviewSession;
                                sessionRegistry.registerSession(senderPrivatePreviewSession);
                                List sessionUris = senderPrivatePreviewSession.uris;
                                // FileTransferTask tagged 2 works on the session's own URI list,
                                // and is wrapped and started through the same shared scheduler
                                // used elsewhere in this task.
                                FileTransferTask fileTransferTask = new FileTransferTask(senderPrivatePreviewSession, 2, sessionUris);
                                o2.a_2 completable = new x2.a_2(fileTransferTask);
                                C2.h scheduler = I2.e_2.c_2;
                                completable.e(scheduler).e(scheduler).b();
                            }
                        }
                    } else {
                        previewLog.logError("startPrivatePreview", "sender is not initialized");
                    }
                }
                return;
            }
        }
    }

    // Rethrows a checked exception from run() without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
