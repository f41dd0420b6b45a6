package app.fileshare.p2p;

import android.content.Context;

import app.fendarex.FendaRexManager;
import app.fileshare.notify.TransferCallbacks;
import app.filetransfer.FtdFacade;
import app.filetype.SharingUtils;
import app.transfer3.ReceiverSessionManager;
import app.util.AppLogger;
import app.util.MaskUtils;
import discovery.DiscoveryRegistry;
import errors.ErrorCode;
import fendarex.rcf.ConnectionResponder;
import fendarex.rcf.KeyedIncomingSession;
import logging.LoggerFactory;
import upnp.UpnpManager;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;

import org.w3c.dom.Document;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

/**
 * Brings up the receiving transfer core on one network: the UPnP device stack with the file
 * transfer device (FTD) that announces this device and takes SOAP transfer requests, and the
 * FendaRex TCP receiver. Every receiver of the pool starts its sessions through this.
 */
public final class IncomingSessionEvent {
    public static final AppLogger LOG = LoggerFactory.getLogger("ReceiverCore", "FSA");

    /** UPnP profile of a controlled device (the control point is 1). */
    public static final int UPNP_TYPE_DEVICE = 2;
    /**
     * Ports of the device's HTTP server and UDP server; the sender's control point uses 8287 and
     * 4942, and asks a known peer for its description on 8387 (UpnpManager.getDeviceDescription).
     */
    public static final int DEVICE_TCP_PORT = 8387;
    public static final int DEVICE_UDP_PORT = 4943;
    /** Device and service descriptions of the file transfer server, in the app's assets. */
    public static final String DEVICE_DESCRIPTION = "FileTransferServer.xml";
    public static final String SERVICE_DESCRIPTION = "FileTransport.xml";
    public static final String SERVER_HEADER = "Android/35 UPnP/1.1 FileShare/1.0";

    /**
     * Starts the core for a connection; on any failure the callbacks get onInitializationFailure
     * with connectionId. key and peerAddress are set only on a WLAN, where the FendaRex receiver
     * accepts that peer's connection only with the key.
     */
    public final void startSession(Context context, long connectionId, String interfaceName, String localIp,
            String productCapabilities, String key, String peerAddress, TransferStateDb transferStateDb,
            TransferCallbacks callbacks) {
        LOG.logInfo("startSession", "connectionId [" + connectionId + "], interface [" + interfaceName + "], ip ["
                + MaskUtils.mask(String.valueOf(localIp)) + "], capabilities [" + productCapabilities + "], key ["
                + (key != null) + "]");
        try {
            if (interfaceName != null && localIp != null) {
                UpnpManager.initializeNetworkLayer(interfaceName, localIp);
                ErrorCode result = UpnpManager.initializeUpnp(interfaceName, UPNP_TYPE_DEVICE, DEVICE_TCP_PORT, DEVICE_UDP_PORT);
                if (result != ErrorCode.AS_SUCCESS && result != ErrorCode.AS_FC_ALREADY_INITIALIZED) {
                    LOG.logError("startSession", "Failed to initialize upnp: " + result);
                    callbacks.onInitializationFailure(connectionId);
                    return;
                }
                startFtd(context, localIp, productCapabilities, callbacks);
            } else {
                LOG.logWarning("startSession", "no interface or address, UPnP device not started");
            }
            FendaRexManager.startReceiver(context, transferStateDb, "", callbacks);
            if (key != null && peerAddress != null) {
                addPeerKey(peerAddress, key);
            }
        } catch (Exception e) {
            LOG.logErrorWithThrowable("startSession", "starting the core failed", e);
            callbacks.onInitializationFailure(connectionId);
        }
    }

    /**
     * Starts the file transfer device once; later starts only update the product capability the
     * device announces.
     */
    public static void startFtd(Context context, String localIp, String productCapabilities, TransferCallbacks callbacks) {
        synchronized (DiscoveryRegistry.class) {
            FtdFacade facade = DiscoveryRegistry.ftdFacade;
            if (facade == null) {
                Document device = SharingUtils.getXmlFromAssets(context, DEVICE_DESCRIPTION);
                Document service = SharingUtils.getXmlFromAssets(context, SERVICE_DESCRIPTION);
                if (device == null || service == null) {
                    LOG.logError("startFtd", "no device description, file transfer device not started");
                    return;
                }
                facade = new FtdFacade();
                facade.initialize(context, device, service);
                facade.startFtd(callbacks, localIp, DEVICE_DESCRIPTION, SERVER_HEADER);
                DiscoveryRegistry.ftdFacade = facade;
                LOG.logInfoVerbose("startFtd", "file transfer device started");
            }
            if (productCapabilities != null && productCapabilities.length() != 0) {
                facade.setSecProductCap(productCapabilities);
            }
        }
    }

    /**
     * Gives the FendaRex receiver the session key of a WLAN peer; connections that peer opened
     * before the key was known are taken up now.
     */
    public static void addPeerKey(String peerAddress, String key) throws IOException {
        ReceiverSessionManager receiver = FendaRexManager.receiver;
        if (receiver == null) {
            LOG.logError("addPeerKey", "receiver is not initialized");
            return;
        }
        ConnectionResponder responder = receiver.connector;
        int scope = peerAddress.indexOf('%');
        String plainAddress = scope >= 0 ? peerAddress.substring(0, scope) : peerAddress;
        List waiting;
        synchronized (responder) {
            responder.encryptionKeys.put(peerAddress, key);
            responder.encryptionKeys.put(plainAddress, key);
            waiting = (List) responder.pendingSockets.remove(peerAddress);
            List waitingPlain = (List) responder.pendingSockets.remove(plainAddress);
            if (waiting == null) {
                waiting = waitingPlain;
            } else if (waitingPlain != null) {
                waiting.addAll(waitingPlain);
            }
        }
        LOG.logInfoVerbose("addPeerKey", "key set for " + MaskUtils.mask(plainAddress));
        if (waiting != null) {
            for (Object socket : waiting) {
                new KeyedIncomingSession((Socket) socket, responder.workerPool, key);
            }
        }
    }
}
