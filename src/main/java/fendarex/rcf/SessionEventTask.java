package fendarex.rcf;

import android.view.ContextThemeWrapper;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import app.fileshare.InboundTransfer;
import app.fileshare.TransferPipe;
import app.fileshare.notify.InboundInfoTask;
import app.streaming.NetworkErrorCode;
import app.transfer.notify.InboundTransferManager;
import app.transfer.notify.TransferEventNotifier;
import app.util.SdkUtilsKt;
import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.ItemDescriptor;
import kotlin.jvm.internal.Intrinsics;
import strings.StringFormat;

public final class SessionEventTask implements Runnable {
    public final int type;

    public final Object oDescription;
    public final int iInfoType;
    public final Object cobjMyRunnable;
    public final Object serviceImplWeakReference;
    public final Object sessionInfo;

    public SessionEventTask(RcfManager rcfManager, int state, String userId, CompletableFuture completableFuture, TransferPipe callback, int type) {
        this.type = type;
        this.sessionInfo = rcfManager;
        this.iInfoType = state;
        this.oDescription = userId;
        this.cobjMyRunnable = completableFuture;
        this.serviceImplWeakReference = callback;
    }

    public SessionEventTask(FileShareDeviceSessionInfo infoForPhone, List arrayList, NetworkErrorCode networkErrorCode, ReceiverService serviceImplWeakReference, int infoType) {
        this.type = 2;
        this.sessionInfo = infoForPhone;
        this.oDescription = arrayList;
        this.cobjMyRunnable = networkErrorCode;
        this.serviceImplWeakReference = serviceImplWeakReference;
        this.iInfoType = infoType;
    }

    @Override
    public final void run() {
        RcfManager rcfManager;

        switch (this.type) {
            case 0: // accept
                rcfManager = (RcfManager) this.sessionInfo;
                ConnectionState connectionState = RcfManager.toConnectionState(rcfManager, this.iInfoType);
                String userId = (String) this.oDescription;
                if (!rcfManager.connected.get()) {
                    RcfManager.logger.logInfoVerbose("accept", "User connection state changed after cloud disconnection [" + userId + "]: " + connectionState);
                } else {
                    RcfManager.logger.logInfoVerbose("accept", "User connection state changed [" + userId + "]: " + connectionState);
                    CompletableFuture completableFuture = (CompletableFuture) this.cobjMyRunnable;
                    if (connectionState == ConnectionState.CONNECTED) {
                        completableFuture.complete(true);
                    }
                    if (connectionState == ConnectionState.DISCONNECTED) {
                        completableFuture.complete(false);
                    }
                    if (completableFuture.isDone()) {
                        TransferPipe callback = (TransferPipe) this.serviceImplWeakReference;
                        if (connectionState == ConnectionState.DISCONNECTED) {
                            ((RcfClient) callback.target).disconnect();
                        } else {
                            callback.getClass();
                        }
                    }
                    if (connectionState == ConnectionState.DISCONNECTED && completableFuture.isDone()) {
                        RcfManager.logger.logInfoVerbose("connect", "User disconnected [" + userId + "]! Terminating!");
                        rcfManager.terminate();
                    }
                }
                return;
            case 1: // connect
                rcfManager = (RcfManager) this.sessionInfo;
                ConnectionState connectionState5 = RcfManager.toConnectionState(rcfManager, this.iInfoType);
                String userId5 = (String) this.oDescription;
                if (!rcfManager.connected.get()) {
                    RcfManager.logger.logInfoVerbose("connect", "User connection state changed after cloud disconnection [" + userId5 + "]: " + connectionState5);
                } else {
                    RcfManager.logger.logInfoVerbose("connect", StringFormat.builder("User connection state changed [", userId5, "]: ").append(StringFormat.stateName(this.iInfoType)).toString());
                    CompletableFuture completableFuture = (CompletableFuture) this.cobjMyRunnable;
                    if (connectionState5 == ConnectionState.CONNECTED) {
                        completableFuture.complete(true);
                    }
                    if (connectionState5 == ConnectionState.DISCONNECTED) {
                        completableFuture.complete(false);
                    }
                    if (completableFuture.isDone()) {
                        TransferPipe callback = (TransferPipe) this.serviceImplWeakReference;
                        if (connectionState5 == ConnectionState.DISCONNECTED) {
                            ((RcfClient) callback.target).disconnect();
                        } else {
                            callback.getClass();
                        }
                    }
                    if (connectionState5 == ConnectionState.DISCONNECTED && completableFuture.isDone()) {
                        RcfManager.logger.logInfoVerbose("connect", "User disconnected [" + userId5 + "]! Terminating!");
                        rcfManager.terminate();
                    }
                }
                return;
            default:
                List list = (List) oDescription;
                Object obj = list != null && list.isEmpty() == false ? list.get(0) : "NULL";

                FileShareDeviceSessionInfo info = (FileShareDeviceSessionInfo) sessionInfo;
                NetworkErrorCode exception = (NetworkErrorCode) cobjMyRunnable;
                ReceiverService.logger.logInfo("handleTransferErrorEvent", "TRANSFER_ERROR session: " + info +
                        ", transport: " + obj + ", exception: " + exception);

                String sessionId = info.sessionId;
                ReceiverService recvServ = (ReceiverService) serviceImplWeakReference;
                InboundTransfer transfer = recvServ.getTransfer(sessionId);
                if (transfer != null) {
                    long totalCount = info.totalCount;
                    long successCount = info.successCount;
                    ReceiverService.logger.logInfoVerbose("updateErrorInfo", "countInfo : " + totalCount + " : " + successCount + ", infoType : " + this.iInfoType);

                    ReceiverService.inboundTransfer(transfer, totalCount, successCount);
                    int infoType = this.iInfoType;
                    transfer.setErrorInfo(infoType, null);
                    transfer.pendingCount--;

                    transfer.update();
                    recvServ.mainHandler.post(new InboundInfoTask(recvServ, transfer, 1));
                    recvServ.notifier.showResultNotification(transfer);
                    InboundTransferManager manager = recvServ.getTransferManager();
                    if (manager.handleInboundTransfer(transfer, new TransferEventNotifier(manager, transfer), null)) {
                        recvServ.getTransferManager().removeTransfer(transfer);
                    } else {
                        recvServ.transferQueue.enqueue(transfer);
                    }

                    recvServ.refreshState();

                    if (list != null) {
                        for (int i = 0, size = list.size(); i < size; ++i) {
                            ItemDescriptor itemDescription = (ItemDescriptor) list.get(i);
                            String targetUrl = itemDescription.targetUrl;
                            if (targetUrl != null) {
                                ContextThemeWrapper context = recvServ.context;
                                Intrinsics.checkNotNull(context);
                                SdkUtilsKt.logFileReceived(context, targetUrl);
                            }
                        }
                    }
                    recvServ.finishTransfer(transfer);
                }
                return;
        }
    }
}
