package app.fileshare.p2p;

import android.content.Context;

import app.dalvovex.receiver.ConnectionTypedAction;
import app.dalvovex.start.StartAwareTransferAction;
import app.fileshare.notify.TransferCallbacks;
import app.filetype.SharingUtils;
import app.util.AppLogger;
import app.util.IpAddressUtil;
import logging.LoggerFactory;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Receiver for a Wi-Fi Aware data path. It remembers, per peer address, the device name and the
 * contact id the client passed, so the session created for that peer can show them.
 */
public final class AwareReceiver extends ReceiverBase {
    public static final AppLogger LOG = LoggerFactory.getLogger("AwareReceiver", "FSA");
    public final IpAddressUtil interfaceHelper = new IpAddressUtil();
    /** Peer address to the device id given with the start request. */
    public final HashMap<String, String> names = new HashMap<>();
    /** Peer address to contact id; a session takes its contact id out of the map. */
    public final HashMap<String, String> contactIds = new HashMap<>();
    public final IncomingSessionEvent sender = new IncomingSessionEvent();

    public AwareReceiver(ReceiverService service) {
        super(service);
    }

    @Override
    public final synchronized boolean startReceiver(ConnectionTypedAction action, TransferStateDb transferStateDb, AtomicReference<TransferCallbacks> ftdCallback) {
        StartAwareTransferAction startAction = (StartAwareTransferAction) action;
        String interfaceName = startAction.interfaceName;
        String localIp = startAction.localIp;
        String peerIp = startAction.peerIp;
        Context context = this.contextRef.get();
        if (context == null) {
            LOG.logError("startReceiver", "no context!");
            TransferCallbacks callbacks = ftdCallback.get();
            if (callbacks != null) {
                callbacks.onInitializationFailure(startAction.requestId);
            }
            return false;
        }
        // Link-local Aware addresses only work with the interface as their scope.
        if (this.interfaceHelper.isLinkLocalAddress(localIp) && !localIp.contains("%")) {
            localIp = SharingUtils.scopeToInterface(localIp, interfaceName);
        }
        if (this.interfaceHelper.isLinkLocalAddress(peerIp) && !peerIp.contains("%")) {
            peerIp = SharingUtils.scopeToInterface(peerIp, interfaceName);
        }
        LOG.logInfo("startReceiver", "interfaceName [" + interfaceName + "], deviceId [" + startAction.deviceId + "]");
        if (startAction.contactId != null && !startAction.contactId.isEmpty()) {
            this.contactIds.put(peerIp, startAction.contactId);
        }
        if (startAction.deviceId != null && !startAction.deviceId.isEmpty()) {
            this.names.put(peerIp, startAction.deviceId);
        }
        TransferCallbacks callbacks = ftdCallback.get();
        if (callbacks != null) {
            this.sender.startSession(context, startAction.requestId, interfaceName, localIp, "", null, peerIp, transferStateDb, callbacks);
        }
        return true;
    }

    @Override
    public final void stopReceiver() {
        this.names.clear();
        this.contactIds.clear();
    }
}
