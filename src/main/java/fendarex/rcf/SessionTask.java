package fendarex.rcf;

import android.os.Handler;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.upnp.common.ErrorException;

import java.util.concurrent.CompletableFuture;

import app.fendarex.FendaRexManager;
import app.filetransfer.FtdFacade;
import app.filetransfer.FtdServiceImpl;
import app.fileshare.InboundTransfer;
import app.solsalix.FtcpEventHandler;
import discovery.DiscoveryRegistry;
import errors.ErrorCode;
import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.TransferStatus2;
import kotlin.jvm.internal.Intrinsics;

public final class SessionTask implements Runnable {
    public final int state;

    public final int type;

    public final Object argument;

    public final Object thisRef;
    public final Object future;

    public SessionTask(int state, CompletableFuture future, SessionListener argument, RcfManager thisRef) {
        this.type = 0;
        this.state = state;
        this.future = future;
        this.argument = argument;
        this.thisRef = thisRef;
    }

    /**
     * Kind 3: a remote peer opened a user session in the manager's cloud session; the manager's
     * listener is told (ServerCallbacks accepts the peer there).
     */
    public SessionTask(String peerId, RcfManager thisRef, CompletableFuture future, SessionListener argument) {
        this.type = 3;
        this.state = 0;
        this.future = peerId;
        this.argument = argument;
        this.thisRef = thisRef;
    }

    public SessionTask(FtcpEventHandler future, int state, String argument, ErrorCode thisRef, String name) {
        this.type = 1;
        this.future = future;
        this.state = state;
        this.argument = argument;
        this.thisRef = thisRef;
    }

    public SessionTask(InboundTransfer future, TransferStatus2 argument, ReceiverService thisRef, int state) {
        this.type = 2;
        this.state = state;
        this.future = future;
        this.argument = argument;
        this.thisRef = thisRef;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                String logState = (this.state == 3) ? "CONNECTED" : ((this.state == 2) ? "CONNECTION_IN_PROGRESS" : ((this.state == 1) ? "DISCONNECTED" : "null"));
                RcfManager.logger.logInfoVerbose("getCloudSession", "Connection state changed: ".concat(logState));

                CompletableFuture cf = (CompletableFuture)this.future;
                SessionListener listener = (SessionListener)this.argument;
                RcfManager mng = (RcfManager)this.thisRef;
                if (state == 3) {
                    cf.complete(true);
                    listener.onStateChanged(mng, true);
                }
                if (state == 1) {
                    cf.complete(false);
                    listener.onStateChanged(mng, false);
                }
                return;
            case 3:
                ((SessionListener) this.argument).onNewPeer((RcfManager) this.thisRef, (String) this.future);
                return;
            case 1:
                String code = (String)this.argument;
                int state = this.state;
                ErrorCode errCode = (ErrorCode)this.thisRef;
                ((FtcpEventHandler)this.future).handleResponse(state,"CreateSession", code,errCode);
                return;
            default:
                InboundTransfer transfer = (InboundTransfer)this.future;
                ReceiverService reqService = (ReceiverService)this.thisRef;
                int errorCode = this.state;
                TransferStatus2 transferStatus2 = (TransferStatus2)this.argument;

                try {
                    ReceiverService.logger.logDebug("forceStopSession", "force?");
                    boolean isFendaRex = transfer.fendaRex;
                    FileShareDeviceSessionInfo info;
                    if (isFendaRex == true) {
                        String sId = transfer.sessionId;
                        Intrinsics.checkNotNull(sId);
                        info = FendaRexManager.getSessionInfo(sId);
                        String sId2 = transfer.sessionId;
                        Intrinsics.checkNotNull(sId2);
                        FendaRexManager.forceStopSession(sId2, transferStatus2);
                    } else {
                        String sId = transfer.sessionId;
                        Intrinsics.checkNotNull(sId);
                        DiscoveryRegistry.checkService("forceStopFTDSession");

                        FtdFacade facade2 = DiscoveryRegistry.ftdFacade;
                        Intrinsics.checkNotNull(facade2);
                        facade2.requireService("forceStopFTDSession");

                        FtdServiceImpl serviceImpl = facade2.ftdServiceImpl;
                        if (serviceImpl != null) {
                            serviceImpl.subscriptionManager.cancelSession(sId, transferStatus2);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mFtdServiceImpl");
                            throw null;
                        }

                        info = DiscoveryRegistry.getSessionInfo(transfer.sessionId);
                    }
                    ReceiverService.logger.logDebug("forceStopSession", "force? end");
                    ReceiverService.logger.logDebug("forceStopSession", "FileShareDeviceSessionInfo go??");
                    if (info != null) {
                        Handler serviceImplWeakReference = reqService.eventHandler;
                        Intrinsics.checkNotNull(serviceImplWeakReference);
                        serviceImplWeakReference.post(new SessionEventTask(info, null, null, reqService, errorCode));
                    }
                } catch (ErrorException e) {
                    ReceiverService.logger.logErrorWithThrowable("forceStopSession", "Failed in core layer", e);
                    return;
                }
        }
    }
}
