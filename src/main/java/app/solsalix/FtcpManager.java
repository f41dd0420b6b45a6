/*
 * Keeps a registry of FtcpTransportDevice objects for file-transfer devices and forwards transfer
 * commands to them. startProfile registers this object for discovery of the transfer-server device
 * type and starts the shared streaming server. After that, onDeviceChanged adds, replaces or
 * removes entries and passes each event on to deviceStatusListener. Each command method resolves
 * its target through getDevice, which can also build a device from UpnpManager's discovery data
 * when the list lacks it. Every access to the device list holds the lock on that list, which
 * TransportStatusHandler also takes.
 */
package app.solsalix;

import android.os.Bundle;

import action.ActionType;
import app.solsalix.server.FtcpTransferManager;
import app.streaming.StreamingManager;
import app.upnp2.CpDiscovery;
import app.upnp2.CpDiscoveryManager;
import app.upnp2.DeviceLocator;
import app.util.AppLogger;
import app.util.CpArgument;
import app.event.EventListener;
import logbuffer.LogConfig;
import device.DeviceDescriptor;
import errors.ErrorCode;
import events.DeviceEvent;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.internal.markers.KMutableCollection;
import device.listener.DeviceEventListener;
import logging.LoggerFactory;
import share.description.FileShareItemDescription;
import text.StringFormat;
import upnp.UpnpManager;
import upnp.server.NetworkLayer;

import com.samsung.android.dalvovex.api.TranscodingStatus;
import com.samsung.android.upnp.common.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class FtcpManager implements DeviceEventListener {
    public static final AppLogger LOG;
    public String deviceType;
    public String deviceVersion;
    /**
     * Handed to every FtcpTransportDevice this class creates.
     */
    public final EventListener contextRef;
    /**
     * Holds only FtcpTransportDevice instances, which every lookup casts to; guard it with
     * synchronized on the list itself, as all methods here do.
     */
    public final ArrayList devices;
    /**
     * One transfer manager shared by every device created here; startProfile starts its servers,
     * and sendPreviewUrl reads its port through the device's reference to it.
     */
    public final FtcpTransferManager streamingServer;
    /**
     * Set from outside; while it is null, device events only update the list and log an error
     * instead of reaching the profile's listeners.
     */
    public TransportStatusHandler deviceStatusListener;

    static {
        // loads the logger configuration before the logger is created
        LogConfig logConfig = AppLogger.eventLog;
        LOG = LoggerFactory.create("Ftcp", "FTCP");
    }

    public FtcpManager(EventListener contextHolder) {
        this.contextRef = contextHolder;
        this.devices = new ArrayList();
        this.streamingServer = new FtcpTransferManager();
    }

    /**
     * ADDED creates a device when its unique key is unknown and REMOVED drops the matching entry;
     * every event, whatever its type, is then relayed to the listeners of deviceStatusListener's
     * manager.
     */
    @Override
    public final void onDeviceChanged(DeviceEvent deviceEvent, DeviceDescriptor deviceDescriptor) {
        Intrinsics.checkNotNullParameter(deviceDescriptor, "deviceInfo");
        Intrinsics.checkNotNullParameter(deviceEvent, "eventType");
        StringBuilder sbM = StringFormat.concatToBuilder("***[", deviceEvent.name(), "] : ", deviceDescriptor.friendlyName, ", UDN : ");
        sbM.append(deviceDescriptor.getUniqueKey());
        LOG.logInfoVerbose("onDeviceChanged", sbM.toString());
        if (deviceEvent == DeviceEvent.DEVICE_ADDED) {
            synchronized (this.devices) {
                // findDevice takes the same lock again; Java monitors are reentrant, so the nested
                // synchronized does not block.
                DeviceBase deviceFindDevice = findDevice(deviceDescriptor.getUniqueKey());
                LOG.logInfoVerbose("onDeviceChanged", deviceFindDevice != null ? "Device found!" : "Device not found, creating new one");
                if (deviceFindDevice == null) {
                    this.devices.add(new FtcpTransportDevice(deviceDescriptor, this.streamingServer, this.contextRef));
                } else {
                    FtcpTransportDevice ftcpTransportDevice = (FtcpTransportDevice) deviceFindDevice;
                    DeviceDescriptor deviceDescriptor2 = ftcpTransportDevice.deviceInfo;
                    // A known device is replaced only when isSameSubnet holds for the stored and
                    // new ip but fails for the detected interface addresses; any other
                    // re-announcement keeps the existing object and its state.
                    if (NetworkLayer.isSameSubnet(deviceDescriptor2.ip, deviceDescriptor.ip) && !NetworkLayer.isSameSubnet(deviceDescriptor2.detectedInterfaceIp, deviceDescriptor.detectedInterfaceIp)) {
                        LOG.logInfoVerbose("onDeviceChanged", "Device info changed, removing the old device!");
                        // The recursive call removes the old entry and also notifies listeners of
                        // that removal, so they see REMOVED for the old descriptor before ADDED
                        // for the new one.
                        onDeviceChanged(DeviceEvent.DEVICE_REMOVED, deviceDescriptor2);
                        this.devices.add(new FtcpTransportDevice(deviceDescriptor, this.streamingServer, this.contextRef));
                    }
                }
            }
        } else if (deviceEvent == DeviceEvent.DEVICE_REMOVED) {
            String deviceUdn = deviceDescriptor.getUniqueKey();
            Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
            // An empty key is only logged, but listeners are still notified below.
            if (deviceUdn.length() == 0) {
                LOG.logError("removeTransportDevice", "Invalid device udn");
            } else {
                synchronized (this.devices) {
                    Object obj;
                    // Linear search for the first entry whose unique key equals the UDN exactly;
                    // obj stays null when none matches.
                    Iterator it = this.devices.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            Object next = it.next();
                            if (Intrinsics.areEqual(((FtcpTransportDevice) next).deviceInfo.getUniqueKey(), deviceUdn)) {
                                obj = next;
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    ArrayList arrayList = this.devices;
                    if ((arrayList instanceof KMappedMarker) && !(arrayList instanceof KMutableCollection)) {
                        TypeIntrinsics.throwCce(arrayList, "kotlin.collections.MutableCollection");
                        throw null;
                    }
                    // With no match this is remove(null), which leaves a list without null entries
                    // unchanged.
                    arrayList.remove(obj);
                }
            }
        }
        TransportStatusHandler transportStatusHandler = this.deviceStatusListener;
        if (transportStatusHandler != null) {
            FtcpProfile.logger.logInfoVerbose("onDeviceStatusChanged", deviceEvent.name() + ": " + deviceDescriptor.friendlyName + ", notify " + transportStatusHandler.manager.listeners.size() + " listeners");
            Iterator it2 = transportStatusHandler.manager.listeners.iterator();
            while (it2.hasNext()) {
                ((DeviceEventListener) it2.next()).onDeviceChanged(deviceEvent, deviceDescriptor);
            }
            return;
        }
        // Reached only when no status listener is set; the list changes above have already been
        // applied.
        LOG.logError("onDeviceChanged", "[" + deviceEvent + "] Error, mDeviceStatusListener is null!");
    }

    /**
     * Cancels a session on the device and, once the cancel succeeds, unsubscribes from it; returns
     * the action id from cancelSession. Errors from getDevice propagate without the failure log
     * below, and a failed cancel skips the unsubscribe.
     */
    public final int cancelTransport(String deviceUdn, String sessionId) throws ErrorException {
        Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        String strConcat = "Sending to FTD, deviceUdn = ".concat(deviceUdn);
        AppLogger appLogger = LOG;
        appLogger.logInfoVerbose("cancelTransport", strConcat);
        FtcpTransportDevice fileTransportDevice = (FtcpTransportDevice) getDevice(deviceUdn);
        int iCancelSession;
        try {
            iCancelSession = fileTransportDevice.cancelSession(sessionId);
        } catch (ErrorException e) {
            appLogger.logErrorWithThrowable("cancelTransport", "failed! errCode = " + e.errorCode + ", deviceUdn = " + deviceUdn, e);
            throw e;
        }
        fileTransportDevice.unSubscribe();
        appLogger.logInfoVerbose("cancelTransport", "Sent to FTD, actionId = " + iCancelSession + ", deviceUdn = " + deviceUdn);
        return iCancelSession;
    }

    /**
     * Exact, case-sensitive lookup by unique key that never creates a device; returns null for an
     * empty UDN or no match, whereas getDevice throws or builds one.
     */
    public final DeviceBase findDevice(String deviceUdn) {
        Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
        if (deviceUdn.length() == 0) {
            LOG.logError("checkDevice", "Invalid device UDN");
            return null;
        }
        Object obj;
        synchronized (this.devices) {
            Iterator it = this.devices.iterator();
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    if (deviceUdn.equals(((FtcpTransportDevice) next).deviceInfo.getUniqueKey())) {
                        obj = next;
                        break;
                    }
                } else {
                    obj = null;
                    break;
                }
            }
        }
        return (DeviceBase) obj;
    }

    /**
     * Forwards all session parameters unchanged to the device and returns its action id; failures
     * from the device are logged and rethrown as they are.
     */
    public final int createSession(String deviceUdn, String senderFriendlyName, String title, long totalSize, int itemCount, long timeout, boolean flag, Bundle bundle) throws ErrorException {
        Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
        Intrinsics.checkNotNullParameter(senderFriendlyName, "senderFriendlyName");
        String strConcat = "Sending CreateSession to FTD, deviceUdn = ".concat(deviceUdn);
        AppLogger appLogger = LOG;
        appLogger.logInfoVerbose("createSession", strConcat);
        DeviceBase device = getDevice(deviceUdn);
        try {
            int iCreateSession = ((FtcpTransportDevice) device).createSession(senderFriendlyName, title, totalSize, itemCount, timeout, flag, bundle);
            appLogger.logInfoVerbose("createSession", StringFormat.concatWithInt(iCreateSession, "Sent to FTD, actionId = ", ", deviceUdn = ", deviceUdn));
            return iCreateSession;
        } catch (ErrorException e) {
            appLogger.logErrorWithThrowable("createSession", "failed!, deviceUdn = ".concat(deviceUdn), e);
            throw e;
        }
    }

    /**
     * Resolves a device for the command methods, creating and registering one from discovery data
     * when the list has none, so later calls find it in the list. Throws ErrorException with
     * AS_FTCP_INVALID_PARAM for an empty UDN and AS_FTCP_DEVICE_NOT_FOUND when discovery has no
     * details.
     */
    public final DeviceBase getDevice(String deviceUdn) throws ErrorException {
        Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
        if (deviceUdn.length() == 0) {
            throw new ErrorException(ErrorCode.AS_FTCP_INVALID_PARAM, "getFileTransportDevice", "Invalid device udn!");
        }
        LOG.logInfoVerbose("getFileTransportDevice", "GetFileTransportDevice enter with ".concat(deviceUdn));
        synchronized (this.devices) {
            Object obj;
            Iterator it = this.devices.iterator();
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    String uniqueKey = ((FtcpTransportDevice) next).deviceInfo.getUniqueKey();
                    // Both sides are lowercased with the default locale before
                    // NetworkLayer.isSameSubnet compares them, unlike the exact equals in
                    // findDevice; the UDN is lowercased again on every iteration.
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                    String lowerCase2 = deviceUdn.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                    Locale locale2 = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale2, "getDefault(...)");
                    String lowerCase3 = uniqueKey.toLowerCase(locale2);
                    Intrinsics.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                    if (NetworkLayer.isSameSubnet(lowerCase2, lowerCase3)) {
                        obj = next;
                        break;
                    }
                } else {
                    obj = null;
                    break;
                }
            }
            // Lookup and insertion happen under one lock, so a second caller for the same missing
            // device finds the entry the first one added.
            if (obj == null) {
                LOG.logError("getFileTransportDevice", "Device not on the list, checking actual discovery list, list size " + this.devices.size());
                DeviceDescriptor deviceDetailInfo = UpnpManager.getDeviceDetailInfo(deviceUdn);
                if (deviceDetailInfo == null) {
                    throw new ErrorException(ErrorCode.AS_FTCP_DEVICE_NOT_FOUND, "getFileTransportDevice", "Error in creating device instance !");
                }
                FtcpTransportDevice deviceBase = new FtcpTransportDevice(deviceDetailInfo, this.streamingServer, this.contextRef);
                this.devices.add(deviceBase);
                return deviceBase;
            }
            return (DeviceBase) obj;
        }
    }

    /**
     * Reports a transcoding state change to the device and returns the action id; session, counts
     * and timestamp pass through unchanged.
     */
    public final int notifyTranscoding(String deviceUdn, String sessionId, long requestId, TranscodingStatus.TranscodingStatusType transcodingStatusType, int transcodedCount, int totalCount, long timestamp) throws ErrorException {
        Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
        StringBuilder sb = new StringBuilder("Sending notifyTranscoding to FTD requestId : ");
        sb.append(requestId);
        String strK = StringFormat.appendAndBuild(sb, ", deviceUdn = ", deviceUdn);
        AppLogger appLogger = LOG;
        appLogger.logInfoVerbose("notifyTranscoding", strK);
        FtcpTransportDevice fileTransportDevice = (FtcpTransportDevice) getDevice(deviceUdn);
        try {
            int iTranscodingItem = fileTransportDevice.transcodingItem(sessionId, requestId, transcodingStatusType, transcodedCount, totalCount, timestamp);
            appLogger.logInfoVerbose("notifyTranscoding", StringFormat.concatWithInt(iTranscodingItem, "Sent to FTD, actionId = ", ", deviceUdn = ", deviceUdn));
            return iTranscodingItem;
        } catch (ErrorException e) {
            appLogger.logErrorWithThrowable("notifyTranscoding", "failed!, deviceUdn = ".concat(deviceUdn), e);
            throw e;
        }
    }

    /**
     * Tells the device where to fetch previews: the address and port of the streaming server on
     * the interface through which the device was detected, plus the request id and file count.
     */
    public final int sendPreviewUrl(int previewFileCount, String deviceUdn, String requestId) throws ErrorException {
        Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        FtcpTransportDevice fileTransportDevice = (FtcpTransportDevice) getDevice(deviceUdn);
        String interfaceIp = fileTransportDevice.deviceInfo.detectedInterfaceIp;
        int serverPort;
        try {
            serverPort = fileTransportDevice.streamingServer.getServerPort(interfaceIp);
        } catch (ErrorException e) {
            // Any port lookup error is rewrapped as AS_FAILURE that carries only the original
            // code, in its message.
            throw new ErrorException(ErrorCode.AS_FAILURE, "sendPreviewUrl", "getServerPort failed with error = " + e.errorCode);
        }
        // Every value is sent as a string; a previewFileCount of 3 becomes the argument
        // PreviewFileCount = "3".
        ArrayList arrayList = new ArrayList();
        arrayList.add(new CpArgument("IP", interfaceIp));
        arrayList.add(new CpArgument("PORT", String.valueOf(serverPort)));
        arrayList.add(new CpArgument("RequestID", requestId));
        arrayList.add(new CpArgument("PreviewFileCount", String.valueOf(previewFileCount)));
        // The returned id is that of the action object sendAction gives back for PreviewItems.
        int actionId = fileTransportDevice.sendAction("PreviewItems", arrayList, ActionType.PREVIEW_ITEM_ACTION).id;
        LOG.logInfoVerbose("sendPreviewUrl", "Sent to FTD, actionId = " + actionId + ", deviceUdn = " + deviceUdn);
        return actionId;
    }

    /**
     * Must run before devices can be discovered. It registers a DeviceLocator for the
     * transfer-server device type with the discovery manager, schedules a scan for that type, then
     * starts the streaming servers. Returns the locator; a missing discovery object or manager
     * ends the call with an exception.
     */
    public final DeviceLocator startProfile() {
        try {
            // The device type is the fixed URN prefix followed by this version, so it ends in
            // ":1".
            this.deviceVersion = "1";
            String type = "urn:samsung.com:device:FileTransferServer:".concat("1");
            this.deviceType = type;
            if (type == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDeviceType");
                throw null;
            }
            CpDiscovery cpDiscovery = UpnpManager.cpDiscovery;
            if (cpDiscovery == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sCpDiscovery");
                throw null;
            }
            if (type.length() == 0) {
                throw new ErrorException(ErrorCode.AS_FAILURE, "registerCP", "Device Type Empty");
            }
            DeviceLocator deviceLocatorRegisterCP = new DeviceLocator(type, this);
            CpDiscoveryManager cpDiscoveryManager = cpDiscovery.cpDiscoveryManager;
            if (cpDiscoveryManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCpDiscoveryManager");
                throw null;
            }
            CpDiscoveryManager.logger.logInfoVerbose("addDeviceChangeListener", "Registering device change listeners for ".concat(type));
            // The listener is added under the lock of the manager's listener list and before
            // scheduleScan, so it is already registered when the scan for this type is scheduled.
            synchronized (cpDiscoveryManager.listeners) {
                cpDiscoveryManager.listeners.add(deviceLocatorRegisterCP);
            }
            cpDiscoveryManager.scheduleScan(type, null);
            CpDiscovery.logger.logInfoVerbose("registerCP", "Success");
            StreamingManager.INSTANCE.init();
            try {
                FtcpTransferManager ftcpTransferManager = this.streamingServer;
                ftcpTransferManager.getClass();
                FtcpTransferManager.LOG.logInfoBuffered("startStreamingServer", "[port]54321");
                synchronized (ftcpTransferManager.lock) {
                    // The server configuration is stored under the transfer manager's lock; if
                    // startServers throws, serverConfig is not assigned and the profile still
                    // starts.
                    ftcpTransferManager.serverConfig = StreamingManager.startServers(ftcpTransferManager);
                }
            } catch (Exception e) {
                // a failing streaming server start is ignored here
            }
            LOG.logInfoVerbose("start", "Profile started successfully");
            return deviceLocatorRegisterCP;
        } catch (Throwable th) {
            // Rethrows any failure unchanged, checked ErrorException included, even though
            // startProfile declares no checked exceptions.
            throw sneakyThrow(th);
        }
    }

    /**
     * Attaches the handler to the device before subscribing, and it stays attached even if
     * subscribe fails; returns the string the device's subscribe gives back.
     */
    public final String subscribe(String deviceUdn, FtcpEventHandler ftcpEventHandler) throws ErrorException {
        Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
        Intrinsics.checkNotNullParameter(ftcpEventHandler, "eventHandler");
        String strConcat = "Sending to FTD, deviceUdn = ".concat(deviceUdn);
        AppLogger appLogger = LOG;
        appLogger.logInfoVerbose("subscribe", strConcat);
        FtcpTransportDevice fileTransportDevice = (FtcpTransportDevice) getDevice(deviceUdn);
        fileTransportDevice.eventListener = ftcpEventHandler;
        try {
            return fileTransportDevice.subscribe();
        } catch (ErrorException e) {
            appLogger.logErrorWithThrowable("subscribe", "failed! deviceUdn = ".concat(deviceUdn), e);
            throw e;
        }
    }

    /**
     * Sends one item within an existing session and returns the device's action id.
     */
    public final int transportItem(String deviceUdn, String sessionId, FileShareItemDescription fileShareItemDescription) throws ErrorException {
        Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        String strConcat = "Sending to FTD, deviceUdn = ".concat(deviceUdn);
        AppLogger appLogger = LOG;
        appLogger.logInfoVerbose("transportItem", strConcat);
        DeviceBase device = getDevice(deviceUdn);
        try {
            int iTransportItem = ((FtcpTransportDevice) device).transportItem(sessionId, fileShareItemDescription);
            appLogger.logInfoVerbose("transportItem", StringFormat.concatWithInt(iTransportItem, "Sent to FTD, actionId = ", ", deviceUdn = ", deviceUdn));
            return iTransportItem;
        } catch (ErrorException e) {
            appLogger.logErrorWithThrowable("transportItem", "failed!, deviceUdn = ".concat(deviceUdn), e);
            throw e;
        }
    }

    public final int transportItems(String deviceUdn, String sessionId, ArrayList arrayList) throws ErrorException {
        Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        String strConcat = "Sending to FTD, deviceUdn = ".concat(deviceUdn);
        AppLogger appLogger = LOG;
        appLogger.logInfoVerbose("transportItems", strConcat);
        FtcpTransportDevice fileTransportDevice = (FtcpTransportDevice) getDevice(deviceUdn);
        try {
            // A single-element list goes through the one-item call; any other size, zero included,
            // uses the batch call.
            int iTransportItems = arrayList.size() == 1 ? fileTransportDevice.transportItem(sessionId, (FileShareItemDescription) arrayList.get(0)) : fileTransportDevice.transportItems(sessionId, arrayList);
            appLogger.logInfoVerbose("transportItems", StringFormat.concatWithInt(iTransportItems, "Sent to FTD, actionId = ", ", deviceUdn = ", deviceUdn));
            return iTransportItems;
        } catch (ErrorException e) {
            appLogger.logErrorWithThrowable("transportItems", "failed! deviceUdn = ".concat(deviceUdn), e);
            throw e;
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast throws the original throwable. At the call site T is inferred as
        // RuntimeException, so the compiler demands no catch, and the method never returns
        // normally.
        throw (T) thrown;
    }
}
