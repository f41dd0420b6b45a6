package discovery;

import android.content.Context;

import app.filetransfer.FileTransportHandler;
import app.filetransfer.FtdFacade;
import app.filetransfer.FtdServiceImpl;
import app.filetransfer.FtdSessionInfo;
import app.filetype.SharingUtils;
import app.solsalix.FtcpManager;
import app.solsalix.FtcpProfile;
import app.solsalix.FtcpTransportDevice;
import app.solsalix.ProgressHandlerThread;
import app.transfer5.TransferEventHandler;
import app.upnp2.CpDiscovery;
import app.upnp2.CpDiscoveryManager;
import app.util.AppLogger;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.upnp.common.ErrorException;

import device.DeviceDescriptor;

import errors.ErrorCode;

import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.TransferStatus2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.LoggerFactory;

import upnp.UpnpManager;

/**
 * The file-share core of the two UPnP roles. The sender side is the FTCP profile: it finds
 * FileTransferServer devices through the control point and sends them FTCP actions. The receiver
 * side is the FTD facade, the announced FileTransferServer device that takes those actions; the
 * receiver sets it when it starts the device and clears it at teardown (under this class's lock).
 */
public final class DiscoveryRegistry {
    public static final AppLogger logger = LoggerFactory.getLogger("FileShareCoreApi", "FSA");
    /** The sender's FTCP profile; created by initialize, started by start. */
    public static FtcpProfile profile;
    /** The receiver's file transfer device. */
    public static FtdFacade ftdFacade;
    /** Receiving sessions the receiver marked as shared over Wi-Fi Direct (true) or WLAN (false). */
    public static final HashMap<String, Boolean> shareViaWiFiDirect = new HashMap<>();

    private DiscoveryRegistry() {
    }

    /** Creates the FTCP profile once; later calls keep the existing one. */
    public static synchronized void initialize(Context context) {
        if (profile == null) {
            profile = new FtcpProfile(context);
            logger.logInfoVerbose("initialize", "FTCP profile created");
        }
    }

    /**
     * Starts the FTCP profile: its client registers with the control point for FileTransferServer
     * devices and starts the streaming servers, and the progress thread starts. The UPnP control
     * point must be initialized. Starting a started profile does nothing.
     */
    public static synchronized void start() throws ErrorException {
        FtcpProfile ftcpProfile = profile;
        if (ftcpProfile == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE, "start", "FTCP API is not initialized!");
        }
        if (ftcpProfile.ftcpClient != null) {
            logger.logInfoVerbose("start", "FTCP profile already started");
            return;
        }
        FtcpManager ftcpManager = new FtcpManager(ftcpProfile.workerHandler);
        // Device changes reach the profile's listeners through its status handler.
        ftcpManager.deviceStatusListener = ftcpProfile.eventHandler;
        ftcpManager.streamingServer.listener = ftcpProfile.eventHandler;
        ftcpProfile.ftcpClient = ftcpManager;
        try {
            ftcpProfile.controlPoint = ftcpManager.startProfile();
        } catch (Throwable e) {
            ftcpProfile.ftcpClient = null;
            throw e;
        }
        synchronized (ftcpProfile.lock) {
            ProgressHandlerThread thread = ftcpProfile.watcherThread;
            if (thread == null || thread.getState() == Thread.State.TERMINATED) {
                thread = new ProgressHandlerThread(ftcpProfile);
                ftcpProfile.watcherThread = thread;
            }
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            }
        }
        logger.logInfoVerbose("start", "FTCP profile started");
    }

    /** Device changes of the profile go to this listener (added once). */
    public static void registerHandler(TransferEventHandler eventHandler) throws ErrorException {
        requireProfile("registerHandler").listeners.add(eventHandler);
    }

    /** Transfer status updates of the profile go to this listener (added once). */
    public static void registerCallback(TransferEventHandler eventHandler) throws ErrorException {
        requireProfile("registerCallback").transportListeners.add(eventHandler);
    }

    /**
     * Searches again for FileTransferServer devices; known devices that don't answer within the
     * rescan check are removed.
     */
    public static void rescan() throws ErrorException {
        FtcpManager ftcpManager = requireStarted("rescan");
        CpDiscoveryManager manager = controlPoint("rescan");
        ErrorCode result = manager.rescan(ftcpManager.deviceType);
        if (result != ErrorCode.AS_SUCCESS) {
            throw new ErrorException(result, "rescan", "rescan failed: " + result);
        }
    }

    /** Schedules a search for FileTransferServer devices, so the device list catches up. */
    public static void refreshFileShareDevList() throws ErrorException {
        FtcpManager ftcpManager = requireStarted("refreshFileShareDevList");
        controlPoint("refreshFileShareDevList").scheduleScan(ftcpManager.deviceType, null);
    }

    /** The FileTransferServer devices the FTCP client knows now. */
    public static List<DeviceDescriptor> getDiscoveredDevices() throws ErrorException {
        FtcpManager ftcpManager = requireStarted("getDiscoveredDevices");
        ArrayList<DeviceDescriptor> result = new ArrayList<>();
        synchronized (ftcpManager.devices) {
            for (Object device : ftcpManager.devices) {
                result.add(((FtcpTransportDevice) device).deviceInfo);
            }
        }
        return result;
    }

    /** Throws when the receiver has no file transfer device. */
    public static void checkService(String tag) throws ErrorException {
        if (ftdFacade == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE, tag, "FTD API is not initialized!");
        }
    }

    /** A copy of the receiving session's info, or null when the device has no such session. */
    public static FileShareDeviceSessionInfo getSessionInfo(String sessionId) throws ErrorException {
        FileTransportHandler handler = transportHandler("getSessionInfo");
        FtdSessionInfo session;
        synchronized (handler.sessions) {
            session = (FtdSessionInfo) handler.sessions.get(sessionId);
        }
        if (session == null) {
            logger.logWarning("getSessionInfo", "no session " + sessionId);
            return null;
        }
        synchronized (session) {
            return new FileShareDeviceSessionInfo(session);
        }
    }

    /** Stops the receiving session; the sender is told it stopped. */
    public static void cancelSession(String sessionId) throws ErrorException {
        FileTransportHandler handler = transportHandler("cancelSession");
        handler.cancelSession(sessionId, TransferStatus2.TRANSFER_STOPPED);
        synchronized (shareViaWiFiDirect) {
            shareViaWiFiDirect.remove(sessionId);
        }
    }

    /**
     * The folder the session's items are saved under. A folder name (the receiver passes its
     * default folder, e.g. "Quick Share") lies in the public download folder, as for FendaRex
     * sessions (RequestDispatcher).
     */
    public static void setFtdRootFolder(String sessionId, String rootFolder) throws ErrorException {
        FtdSessionInfo session = findSession("setFtdRootFolder", sessionId);
        String folder = rootFolder;
        Context context = (Context) transportHandler("setFtdRootFolder").contextRef.get();
        if (!new File(rootFolder).isAbsolute() && context != null) {
            folder = new File(SharingUtils.getDefaultSavePath(context), rootFolder).getPath();
        }
        synchronized (session) {
            // The session's root folder (its default folder until now) is where items are placed.
            session.deviceId = folder;
        }
        logger.logInfoVerbose("setFtdRootFolder", "session " + sessionId + " root folder set");
    }

    public static void setShareViaWiFiDirect(String sessionId, boolean viaWiFiDirect) throws ErrorException {
        findSession("setShareViaWiFiDirect", sessionId);
        synchronized (shareViaWiFiDirect) {
            shareViaWiFiDirect.put(sessionId, viaWiFiDirect);
        }
    }

    public static boolean isShareViaWiFiDirect(String sessionId) {
        synchronized (shareViaWiFiDirect) {
            Boolean value = shareViaWiFiDirect.get(sessionId);
            return value != null && value;
        }
    }

    /**
     * Called when the receiver stops: what was recorded for the receiving sessions is dropped.
     */
    public static void clearState(Context context, TransferStateDb transferStateDb) {
        synchronized (shareViaWiFiDirect) {
            logger.logInfoVerbose("clearState", "dropping " + shareViaWiFiDirect.size() + " session records");
            shareViaWiFiDirect.clear();
        }
    }

    private static FtcpProfile requireProfile(String tag) throws ErrorException {
        FtcpProfile ftcpProfile = profile;
        if (ftcpProfile == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE, tag, "FTCP API is not initialized!");
        }
        return ftcpProfile;
    }

    private static FtcpManager requireStarted(String tag) throws ErrorException {
        FtcpManager ftcpManager = requireProfile(tag).ftcpClient;
        if (ftcpManager == null) {
            throw new ErrorException(ErrorCode.AS_FTCP_NOT_STARTED, tag, "Profile not started yet");
        }
        return ftcpManager;
    }

    private static CpDiscoveryManager controlPoint(String tag) throws ErrorException {
        CpDiscovery cpDiscovery = UpnpManager.cpDiscovery;
        CpDiscoveryManager manager = cpDiscovery != null ? cpDiscovery.cpDiscoveryManager : null;
        if (manager == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE, tag, "control point is not initialized");
        }
        return manager;
    }

    private static FileTransportHandler transportHandler(String tag) throws ErrorException {
        checkService(tag);
        FtdServiceImpl serviceImpl = ftdFacade.ftdServiceImpl;
        if (serviceImpl == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE, tag, "FTD Service is NULL!");
        }
        return serviceImpl.subscriptionManager;
    }

    private static FtdSessionInfo findSession(String tag, String sessionId) throws ErrorException {
        FileTransportHandler handler = transportHandler(tag);
        FtdSessionInfo session;
        synchronized (handler.sessions) {
            session = (FtdSessionInfo) handler.sessions.get(sessionId);
        }
        if (session == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE, tag, "no session " + sessionId);
        }
        return session;
    }
}
