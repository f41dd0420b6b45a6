/*
 * Runnable that carries an action code plus three untyped objects and, when run, either hands a
 * connection property to the inbound transfer manager or cancels a receiving session. The action
 * alone decides how owner, data and extra are cast. Action 0 reads them as TransferCallbacks,
 * session info and ConnectionProperty. Any other action reads them as InboundTransfer, session id
 * string and ReceiverService. Callers must pair objects and action to match, or run() fails with a
 * ClassCastException.
 */
package app.fileshare.notify;

import android.os.Handler;

import app.fendarex.FendaRexManager;
import app.fileshare.InboundTransfer;
import app.transfer.notify.ConnectionPropertyNotifier;
import app.transfer.notify.InboundTransferManager;
import app.util.AppLogger;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.upnp.common.ErrorException;

import fileshare.transfer.FileShareDeviceSessionInfo;

import discovery.DiscoveryRegistry;

import kotlin.jvm.internal.Intrinsics;

/**
 * Action 0 forwards a connection property of a session; any other action cancels a session.
 */
public final class ReceiverTask implements Runnable {
    /**
     * Picks the branch in run() and so also fixes the runtime type expected of each of the three
     * Object fields.
     */
    public final int action;
    public final Object owner;
    public final Object data;
    public final Object extra;

    /**
     * The action code is passed last, after owner, data and extra in that order.
     */
    public ReceiverTask(Object obj, Object obj2, Object obj3, int i) {
        this.action = i;
        this.owner = obj;
        this.data = obj2;
        this.extra = obj3;
    }

    @Override
    public final void run() {
        Object objData = this.data;
        Object objExtra = this.extra;
        Object objOwner = this.owner;
        switch (this.action) {
            case 0: {
                ReceiverService receiverService = ((TransferCallbacks) objOwner).service;
                FileShareDeviceSessionInfo session = (FileShareDeviceSessionInfo) objData;
                ConnectionProperty property = (ConnectionProperty) objExtra;
                InboundTransferManager inboundTransferManager = receiverService.getTransferManager();
                long requestId = session.requestId;
                // The session's request id keys both the manager lookup and the notifier, so the
                // property reaches the transfer registered under that request.
                inboundTransferManager.handleInboundTransfer(requestId, new ConnectionPropertyNotifier(requestId, property), null);
                return;
            }
            default: {
                InboundTransfer inbound = (InboundTransfer) objOwner;
                ReceiverService receiverService2 = (ReceiverService) objExtra;
                boolean running = ReceiverService.serviceRunning;
                String sessionId = (String) objData;
                // The core calls can throw ErrorException without declaring it.
                try {
                    if (false) {
                        throw (ErrorException) null;
                    }
                    FileShareDeviceSessionInfo fileShareDeviceSessionInfo;
                    // On the FendaRex path the session info is fetched before the session is
                    // cancelled, while the core path cancels first and then fetches it.
                    if (inbound.fendaRex) {
                        AppLogger fendaRexLog = FendaRexManager.logger;
                        Intrinsics.checkNotNull(sessionId);
                        fileShareDeviceSessionInfo = FendaRexManager.getSessionInfo(sessionId);
                        FendaRexManager.cancelSession(sessionId);
                        String str = inbound.peerAddress;
                        // The peer is removed only when an address is known and the transfer's
                        // status equals 1012.
                        if (str != null && inbound.status == 1012) {
                            FendaRexManager.removePeer(str);
                        }
                    } else {
                        Intrinsics.checkNotNull(sessionId);
                        DiscoveryRegistry.cancelSession(sessionId);
                        fileShareDeviceSessionInfo = DiscoveryRegistry.getSessionInfo(sessionId);
                    }
                    // A null session info means nothing is posted; otherwise the service's session
                    // handler must already be set, or checkNotNull throws.
                    if (fileShareDeviceSessionInfo != null) {
                        Handler handler2 = receiverService2.sessionHandler;
                        Intrinsics.checkNotNull(handler2);
                        handler2.post(new SessionEventTask2(fileShareDeviceSessionInfo, receiverService2, 0));
                    }
                    return;
                } catch (ErrorException e2) {
                    // A core failure is only logged, and the task ends without posting any session
                    // event.
                    ReceiverService.logger.logErrorWithThrowable("cancelSession", "Failed in core layer", e2);
                    return;
                }
            }
        }
    }
}
