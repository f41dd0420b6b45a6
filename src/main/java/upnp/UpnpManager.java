/*
 * Brings up and tears down UPnP support on one network interface for two roles, control point
 * (type 1) and controlled device (type 2), tracked as bits in upnpModuleFlags. initializeUpnp
 * reserves a bit, opens the TCP, SSDP multicast and UDP servers through configureServers, then
 * creates that role's discovery object. The other methods read those shared statics and throw
 * while the role's object is unset. A device is registered, then started to begin alive
 * announcements, and stopped to send bye-bye. terminateUpnp undoes each role and stops the network
 * layer once no bit remains.
 */
package upnp;

import app.util.NetworkSettings;
import app.ssdp.CdDiscoveryInitializer;
import app.ssdp.CdDiscoveryManager;
import app.ssdp.SsdpByeByeSender;
import app.upnp.UpnpDevice;
import app.upnp.action.ActionHandler;
import app.upnp.action.CdControlApi;
import app.upnp.control.ContextHelper;
import app.upnp.control.ControlResponseHandler;
import app.upnp2.ControlPointRequest;
import app.upnp2.CpDiscovery;
import app.upnp2.CpDiscoveryManager;
import app.upnp2.DeviceInfoNode;
import app.upnp3.EventControl;
import app.upnp3.EventSubscribeHandler;
import app.util.AppLogger;
import logbuffer.LogConfig;
import device.DeviceDescriptor;
import errors.ErrorCode;
import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;
import scheduling.NotificationScheduler;
import upnp.registry.DeviceList;
import text.StringFormat;
import theme.DarkThemeChecker;
import transport.Protocol;
import upnp.controlpoint.request.CpDeviceDescriptionRequest;
import upnp.server.NetworkInterfaceManager;
import upnp.server.NetworkLayer;
import upnp.server.TimeoutTask;
import upnp.subscription.ControlPointHolder;
import upnp.subscription.ServerControl;
import upnp.subscription.SubscriptionManager;

import android.util.SparseArray;

import com.samsung.android.upnp.common.ErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Static facade that initialises and terminates the UPnP network layer,
 * the control point discovery (CP) and the controlled device discovery (CD).
 */
public abstract class UpnpManager {

    /**
     * Bit value 1 is the control point and 2 the controlled device. initializeUpnp sets a bit,
     * terminateUpnp clears it, and the network layer is stopped once the field returns to zero.
     */
    public static int upnpModuleFlags;
    /**
     * Set by initializeUpnp for type 1. The methods that read it throw an uninitialized-property
     * error while it is null.
     */
    public static CpDiscovery cpDiscovery;
    /**
     * Set by initializeUpnp for type 2 and required by registerDevice, startDevice, stopDevice and
     * the type-2 part of terminateUpnp.
     */
    public static CdDiscoveryInitializer cdDiscovery;
    public static final AppLogger logger;

    static {
        LogConfig config = AppLogger.eventLog;
        logger = LoggerFactory.create("UpnpManager", "UPNP");
    }

    /**
     * Checks whether the servers of the given profile are running on the interface
     * and recreates them if they are not.
     * @param checkAll also check the UDP and the multicast server, not only the TCP one
     * @return An error code, AS_NL_ALREADY_STARTED when all servers are running.
     */
    public static final ErrorCode checkUpnpServers(int upnpType, String interfaceName, int tcpPort, int udpPort, boolean checkAll) {
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
        String message = StringFormat.concat("[interfaceName]", interfaceName, "[type]", DarkThemeChecker.upnpTypeName(upnpType));
        AppLogger logger = UpnpManager.logger;
        logger.logInfoVerbose("checkUpnpServers", message);
        ErrorCode result;
        if (NetworkLayer.isInitialized()) {
            boolean tcpRunning = NetworkLayer.isServerRunning(tcpPort, interfaceName);
            // With checkAll, the non-short-circuit & still queries UDP and SSDP even when TCP is
            // down, and any one of the three missing triggers a restart. Without it only TCP
            // counts, so TCP up and UDP down returns AS_NL_ALREADY_STARTED.
            if (checkAll
                    ? !(tcpRunning & (NetworkLayer.isServerRunning(udpPort, interfaceName) && NetworkLayer.isServerRunning(NetworkSettings.ssdpPort(), interfaceName)))
                    : !tcpRunning) {
                // A single missing server causes all three ports to be removed and the whole set
                // rebuilt, not just the missing one.
                logger.logDebug("Restart Servers", DarkThemeChecker.upnpTypeName(upnpType));
                NetworkLayer.removeServer(tcpPort);
                NetworkLayer.removeServer(udpPort);
                NetworkLayer.removeServer(NetworkSettings.ssdpPort());
                result = configureServers(interfaceName, upnpType, tcpPort, udpPort);
            } else {
                logger.logDebug("ALL Servers running", DarkThemeChecker.upnpTypeName(upnpType));
                result = ErrorCode.AS_NL_ALREADY_STARTED;
            }
        } else {
            // No server is touched until the network layer has been initialized.
            result = ErrorCode.AS_NL_NOT_INITIALIZED;
        }
        return result;
    }

    /**
     * Configures the upnp servers for the specified profiles on the given interface.
     * @return An error code, AS_SUCCESS is used when methods succeed.
     */
    public static ErrorCode configureServers(String interfaceName, int upnpType, int mConfig_unicast_server_port, int mConfig_multicast_server_port) {
        // Type 0 names no role, so nothing is created and the network layer is not started.
        if (upnpType == 0) {
            return ErrorCode.AS_INVALID_INPUT;
        }

        // The layer is started before any server is attached. initializeUpnp relies on this when
        // it calls isInitialized right after.
        NetworkLayer.startNetworkLayer();
        ErrorCode result = ErrorCode.AS_SUCCESS;
        Intrinsics.checkNotNull(interfaceName);
        // The unicast servers bind to the wildcard address of the interface's IP family.
        String unspecifiedIP = NetworkLayer.isIpv6(interfaceName) ? "in6addr_any" : "INADDR_ANY";

        // A port of 0 skips this server and leaves the result at AS_SUCCESS.
        if (mConfig_unicast_server_port != 0) {
            result = NetworkLayer.createServer(upnpType, Protocol.TCP, interfaceName, unspecifiedIP, mConfig_unicast_server_port);
        }

        // The standard SSDP group and its IPv6 partner are best effort: their results are not
        // kept, and the partner is tried only when the first succeeded. The file-share group pair
        // decides the result, with the second tried only after the first succeeded.
        if (result == ErrorCode.AS_SUCCESS) {
            // create udp multicast server to receive all the ssdp messages.
            if ((NetworkLayer.createServer(upnpType, Protocol.UDP_MULTICAST, interfaceName, NetworkSettings.ssdpGroup(), NetworkSettings.ssdpPort()) == ErrorCode.AS_SUCCESS)) {
                NetworkLayer.createServer(upnpType, Protocol.UDP_MULTICAST, interfaceName, "FF05::C", NetworkSettings.ssdpPort());
            }
            result = NetworkLayer.createServer(upnpType, Protocol.UDP_MULTICAST, interfaceName, NetworkSettings.ssdpFileShareGroup(), NetworkSettings.ssdpPort());
            if (result == ErrorCode.AS_SUCCESS) {
                result = NetworkLayer.createServer(upnpType, Protocol.UDP_MULTICAST, interfaceName, "FF05::D", NetworkSettings.ssdpPort());
            }
        }

        // The UDP server comes last and only when every tracked earlier step succeeded.
        if ((result == ErrorCode.AS_SUCCESS) && (mConfig_multicast_server_port != 0)) {
            result = NetworkLayer.createServer(upnpType, Protocol.UDP, interfaceName, unspecifiedIP, mConfig_multicast_server_port);
        }

        // Servers created before a failing step are left in place. The caller sees only the code
        // of the first tracked step that failed.
        if (result != ErrorCode.AS_SUCCESS) {
            String logMsg = "Couldn't configure servers [" + result + "]";
            logger.logError("configureServers", logMsg);
        }
        return result;
    }

    /**
     * Requests the device description of the device at the given address.
     * @param ip            The address of the device
     * @param interfaceName The interface the device is reached on
     */
    public static final void getDeviceDescription(String ip, String interfaceName) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
        // Throws until initializeUpnp has set up the control point role.
        CpDiscovery discovery = cpDiscovery;
        if (discovery == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sCpDiscovery");
            throw null;
        }
        CpDiscoveryManager discoveryManager = discovery.cpDiscoveryManager;
        if (discoveryManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCpDiscoveryManager");
            throw null;
        }
        String message = "enter ip: ".concat(ip);
        AppLogger managerLogger = CpDiscoveryManager.logger;
        managerLogger.logInfoVerbose("getDeviceDescription", message);
        ControlPointRequest request = new CpDeviceDescriptionRequest(discoveryManager, "", interfaceName, "/DeviceDescription.xml", ip, 8387,
                String.format("http://%s%%%s:%d",
                Arrays.copyOf(new Object[]{ip, interfaceName, Integer.valueOf(8387)}, 3)), Long.MAX_VALUE);
        ErrorCode result;
        // Callers learn of a start failure only from the logs; nothing is returned or thrown.
        try {
            // start() throws ErrorException without declaring it
            if (false) {
                throw (ErrorException) null;
            }
            request.start();
            result = ErrorCode.AS_SUCCESS;
        } catch (ErrorException e) {
            managerLogger.logException("getDeviceDescription", "request's start failed", e);
            result = ErrorCode.AS_FAILURE;
        }
        if (result != ErrorCode.AS_SUCCESS) {
            CpDiscovery.logger.logError("getDeviceDescription", "failed");
        }
    }

    /**
     * Get the current details of corresponding device.
     * @param udn Device unique universal name as UDN.
     * @return Null if the device is not present else the current details
     */
    public static final DeviceDescriptor getDeviceDetailInfo(String udn) {
        Intrinsics.checkNotNullParameter(udn, "udn");
        CpDiscovery discovery = cpDiscovery;
        DeviceDescriptor result = null;
        if (discovery == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sCpDiscovery");
            throw null;
        }
        int length = udn.length();
        AppLogger discoveryLogger = CpDiscovery.logger;
        // An empty UDN is logged and yields null without touching the registry.
        if (length == 0) {
            discoveryLogger.logError("getDeviceDetailInfo", "INVALID PARAM!");
        } else {
            app.upnp2.DeviceList registry = discovery.deviceList;
            ReentrantLock lock = registry.lock;
            // The lock covers only the map lookup; the node's device info is read after it is
            // released.
            lock.lock();
            Object entry;
            try {
                entry = registry.nodesByUdn.get(udn);
            } finally {
                lock.unlock();
            }
            DeviceDescriptor device;
            // A known device that is no longer alive is treated as absent, so null covers both an
            // unknown UDN and a stale entry.
            if (entry == null || !(device = ((DeviceInfoNode) entry).deviceInfo).alive) {
                device = null;
            }
            if (device == null) {
                discoveryLogger.logError("getDeviceDetailInfo", "Device not present for given udn.");
            } else {
                result = device;
            }
        }
        return result;
    }

    /**
     * This will initialize network layer
     * @param interfaceName The name of the interface
     * @param interfaceIp   The ip address to use on that interface
     */
    public static final synchronized void initializeNetworkLayer(String interfaceName, String interfaceIp) {
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
        Intrinsics.checkNotNullParameter(interfaceIp, "interfaceIp");
        // The class-level lock keeps two callers from starting the layer and announcing an
        // interface at the same time. The interface is announced only after the layer has been
        // started.
        logger.logInfoVerbose("initializeNetworkLayer", "iface : " + interfaceName + ", ip : " + interfaceIp);
        NetworkLayer.startNetworkLayer();
        NetworkLayer.notifyNicAdded(interfaceName, interfaceIp);
    }

    /**
     * Creates the servers for requested server types.
     * @param interfaceName         The name of the interface
     * @param upnpType              Valid: CP/CD/BOTH. Used to create servers
     * @param tcpPort               Port number for listening http requests
     * @param multicastPort         Port number for the UDP server
     * @return An error code, AS_SUCCESS if success
     */
    public static final ErrorCode initializeUpnp(String interfaceName, int upnpType, int tcpPort, int multicastPort) {
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");

        logger.logInfoVerbose(
            "initializeUpnp",
            "enter Type " + DarkThemeChecker.upnpTypeName(upnpType)
                + ", [tcp]" + tcpPort
                + ", [udp]" + multicastPort
                + ", [multicast]" + 1900
                + ", upnpModule " + upnpModuleFlags
                + ", isFileShare : true");

        // Type 0, or a type whose bit is already set, is refused. A combined type such as 3 is
        // refused if either of its bits is set. The bit is reserved before the servers are built
        // and is cleared again on each failure path below.
        if ((upnpType == 0) || (upnpModuleFlags & upnpType) != 0) {
            return ErrorCode.AS_FC_ALREADY_INITIALIZED;
        }

        upnpModuleFlags |= upnpType;

        ErrorCode createRet = configureServers(interfaceName, upnpType, tcpPort, multicastPort);
        logger.logInfoVerbose("initializeUpnp", "createServers status " + createRet);
        if(createRet != ErrorCode.AS_SUCCESS){
            // Clearing the bit lets a later call for the same type try again.
            upnpModuleFlags &= (~upnpType);
            return createRet;
        }
        if (NetworkLayer.isInitialized()) {
            NetworkInterfaceManager networkInterfaceManager = NetworkLayer.networkInterfaceManager;
            try {
                // Only the exact values 1 and 2 set up discovery. Any other accepted type, such as
                // 3, gets servers and its flag bits but no discovery objects.
                if (upnpType == 1) {
                    // A fresh CpDiscovery replaces any earlier one. The subscription manager, by
                    // contrast, is created once and kept until terminateUpnp clears it.
                    cpDiscovery = new CpDiscovery();
                    Intrinsics.checkNotNull(networkInterfaceManager);
                    cpDiscovery.initialize(networkInterfaceManager);
                    ContextHelper.init();
                    synchronized(ControlPointHolder.class) {
                        if(ControlPointHolder.subscriptionManager == null) {
                            ControlPointHolder.subscriptionManager = new SubscriptionManager();
                        }
                    }
                }
                if (upnpType == 2) {
                    CdDiscoveryInitializer initializer = new CdDiscoveryInitializer();
                    initializer.cdDiscoveryManager = new CdDiscoveryManager();
                    cdDiscovery = initializer;
                    Intrinsics.checkNotNull(networkInterfaceManager);
                    initializer.attachNetworkInterface(networkInterfaceManager);
                    // The control and event handlers are process-wide singletons. Finding the
                    // control handler already set raises AS_CDC_ALREADY_INITIALIZED before the
                    // event handler is created, and the catch below treats that code as success.
                    if (CdControlApi.handler != null) {
                        CdControlApi.logger.logError("initialize", "CdControlApi already initialized!");
                        throw new ErrorException(ErrorCode.AS_CDC_ALREADY_INITIALIZED);
                    }
                    CdControlApi.handler = new ActionHandler();
                    if (EventControl.handler != null) {
                        EventControl.logger.logError("initialize", "CdEventApi already initialized!");
                        throw new ErrorException(ErrorCode.AS_CDC_ALREADY_INITIALIZED);
                    }
                    EventControl.handler = new EventSubscribeHandler();
                }
            }
            catch(ErrorException e) {
                // The two already-initialized codes fall through to AS_SUCCESS with the bit kept.
                // Any other code tears the role down through terminateUpnp, which also clears the
                // bit, and is returned.
                if (e.errorCode != ErrorCode.AS_CPC_ALREADY_INITIALIZED && e.errorCode != ErrorCode.AS_CDC_ALREADY_INITIALIZED) {
                    terminateUpnp(upnpType);
                    return e.errorCode;
                }
            }
        }
        else {
            upnpModuleFlags &= ~upnpType;
            return ErrorCode.AS_FC_UNINITIALIZED;
        }
        logger.logInfoVerbose("initializeUpnp", "result profile : " + upnpModuleFlags);
        return ErrorCode.AS_SUCCESS;
    }

    /**
     * Registers the given device to list of root device. If device is already present in database, it is not added.
     * Use this method before starting the device.
     * @param deviceDescription The device description
     * @param szSvcDescription The service description document for all the services
     * @param szLocation      The location of device packet came from
     * @param szServer        The server header for all the services
     * @param szNetworkID     The network identity for device
     * @return UpnpDevice description object of registered device.
     * @throws ErrorException When there is no service description or the description cannot be parsed
     */
    public static final UpnpDevice registerDevice(Document deviceDescription, List szSvcDescription, String szLocation, String szServer, JSONObject szNetworkID) {
        try {
            Intrinsics.checkNotNullParameter(deviceDescription, "deviceDescription");
            CdDiscoveryInitializer discovery = cdDiscovery;
            UpnpDevice existing = null;
            // Requires initializeUpnp with type 2 first, otherwise the uninitialized-property
            // error is thrown.
            if (discovery == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sCdDiscovery");
                throw null;
            }
            CdDiscoveryManager discoveryManager = discovery.cdDiscoveryManager;
            Intrinsics.checkNotNull(discoveryManager);
            // An empty service list is rejected before parsing, and a null list throws
            // NullPointerException here.
            if (szSvcDescription.isEmpty()) {
                CdDiscoveryManager.log.logError("registerDevice", "service description not present");
                throw new ErrorException(ErrorCode.AS_CDD_INVALID_PARAMETER);
            }
            UpnpDevice device;
            try {
                // parseDescription() throws ErrorException without declaring it
                if (false) {
                    throw (ErrorException) null;
                }
                device = discoveryManager.parseDeviceDescription(deviceDescription, szSvcDescription, szLocation, szServer, szNetworkID);
            } catch (ErrorException e) {
                // Every parse failure is reported as the same invalid-parameter code, and the
                // original exception is not attached.
                throw new ErrorException(ErrorCode.AS_CDD_INVALID_PARAMETER, "registerDevice", "parseDescription failed");
            }
            // A version of 0 is replaced with a fixed default.
            if (device.version == 0) {
                device.version = 1800000;
            }
            // Registered devices stay disabled until startDevice enables them.
            device.enabled = false;
            DeviceList deviceList = discoveryManager.search;
            Intrinsics.checkNotNull(deviceList);
            String udn = device.udn;
            // A null or empty UDN skips the duplicate search, so such a device is always added as
            // new.
            if (udn != null && udn.length() != 0) {
                synchronized (deviceList.devices) {
                    Iterator iterator = deviceList.devices.iterator();
                    while (iterator.hasNext()) {
                        UpnpDevice candidate = (UpnpDevice) iterator.next();
                        if (Intrinsics.areEqual(candidate.udn, udn)) {
                            existing = candidate;
                            break;
                        }
                    }
                }
            }
            // When the UDN is already registered, nothing is added. The freshly parsed object is
            // returned with the id the parser gave it, not the registered device.
            if (existing == null) {
                DeviceList registeredDevices = discoveryManager.search;
                Intrinsics.checkNotNull(registeredDevices);
                int deviceId;
                synchronized (registeredDevices.devices) {
                    // Ids come from a counter pre-incremented under the list's lock, so lastId 0
                    // gives id 1 and concurrent registrations never share an id.
                    device.deviceId = ++registeredDevices.lastId;
                    registeredDevices.devices.add(device);
                    deviceId = device.deviceId;
                }
                device.deviceId = deviceId;
            }
            // An id at or below zero means the counter wrapped, for example from Integer.MAX_VALUE
            // to MIN_VALUE. The call then fails with AS_FAILURE even though the device has already
            // been added to the list.
            if (existing == null && device.deviceId <= 0) {
                throw new ErrorException(ErrorCode.AS_FAILURE);
            }
            return device;
        } catch (Throwable thrown) {
            // ErrorException and runtime errors are rethrown unchanged, even though the signature
            // does not declare them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts the device and schedules its alive announcement right away.
     * @param deviceInfo the registered device to start
     */
    public static final void startDevice(UpnpDevice deviceInfo) throws ErrorException {
        Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
        CdDiscoveryInitializer discovery = cdDiscovery;
        if (discovery == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sCdDiscovery");
            throw null;
        }
        Intrinsics.checkNotNull(discovery.cdDiscoveryManager);
        deviceInfo.enabled = true;
        CdDiscoveryManager.log.logInfoVerbose("startDevice", "Alive will be sent right away");
        // The shared scheduler is created lazily with double-checked locking, so concurrent first
        // calls create only one.
        if (NotificationScheduler.instance == null) {
            synchronized (NotificationScheduler.class) {
                if (NotificationScheduler.instance == null) {
                    NotificationScheduler.instance = new NotificationScheduler();
                }
            }
        }
        NotificationScheduler scheduler = NotificationScheduler.instance;
        Intrinsics.checkNotNull(scheduler);
        TimeoutTask aliveTask = new TimeoutTask(deviceInfo);
        // A delay of 0 runs the first alive announcement right away. The task is kept in
        // httpSession so stopDevice can cancel it. Calling this twice replaces the stored task
        // without cancelling the earlier one.
        scheduler.schedule(0, aliveTask);
        deviceInfo.httpSession = aliveTask;
    }

    /**
     * Stops the device and cancels its alive announcements.
     * @param deviceInfo the device to stop
     * @throws ErrorException When the bye-bye announcement fails
     */
    public static final void stopDevice(UpnpDevice deviceInfo) throws ErrorException {
        try {
            Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
            CdDiscoveryInitializer discovery = cdDiscovery;
            if (discovery == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sCdDiscovery");
                throw null;
            }
            Intrinsics.checkNotNull(discovery.cdDiscoveryManager);
            // Disabling and cancelling the alive task come before bye-bye is sent, so no further
            // alive runs are scheduled after it.
            deviceInfo.enabled = false;
            TimerTask aliveTask = deviceInfo.httpSession;
            if (aliveTask != null) {
                aliveTask.cancel();
                deviceInfo.httpSession = null;
            }
            ErrorCode result = SsdpByeByeSender.sendByeBye(deviceInfo);
            // The device stays disabled and its task cancelled even when bye-bye fails, and the
            // failing code is thrown.
            if (result != ErrorCode.AS_SUCCESS) {
                throw new ErrorException(result, "stopDevice", "FAIL: " + result);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Initiates termination of servers based on the upnp servers created.
     * @param startedType CP/CD
     */
    public static final void terminateUpnp(int startedType) {
        logger.logInfoVerbose("terminateUPnP", "[enter]".concat(DarkThemeChecker.upnpTypeName(startedType)));
        // Only roles whose bit is set are torn down, so a second call for the same role does
        // nothing for it. The zero check at the end still runs either way.
        if ((upnpModuleFlags & startedType) != 0) {
            if ((startedType & 1) != 0) {
                CpDiscovery discovery = cpDiscovery;
                if (discovery == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sCpDiscovery");
                    throw null;
                }
                CpDiscoveryManager cpManager = discovery.cpDiscoveryManager;
                if (cpManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCpDiscoveryManager");
                    throw null;
                }
                // Holding the manager's monitor keeps this teardown from interleaving with other
                // code synchronized on the same manager.
                synchronized (cpManager) {
                    CpDiscoveryManager.logger.logInfoVerbose("terminate", "enter");
                    NetworkLayer.unregisterUdpRequestListener(cpManager.ssdpListener);
                    NetworkInterfaceManager networkInterface = cpManager.networkInterface;
                    if (networkInterface == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mNetworkInterface");
                        throw null;
                    }
                    networkInterface.removeNetworkEventListener(cpManager.stateListener);
                    cpManager.cleanUp();
                }
                // Every active control session is stopped before the server control is disposed
                // and the shared context is cleared.
                synchronized (ContextHelper.class) {
                    ServerControl serverControl = ContextHelper.serverControl;
                    if (serverControl != null) {
                        synchronized (serverControl.getEntries()) {
                            for (ControlResponseHandler handler : (ArrayList<ControlResponseHandler>) (ArrayList) serverControl.getEntries()) {
                                handler.stopSession();
                            }
                        }
                        ServerControl currentServerControl = ContextHelper.serverControl;
                        Intrinsics.checkNotNull(currentServerControl);
                        currentServerControl.disposeAll();
                        ContextHelper.serverControl = null;
                    }
                    ContextHelper.context = null;
                }
                // The event listener is unregistered before the manager is dropped. Because
                // initializeUpnp creates a manager only when none exists, the next start builds a
                // new one.
                synchronized (ControlPointHolder.class) {
                    SubscriptionManager subscriptionManager = ControlPointHolder.subscriptionManager;
                    if (subscriptionManager != null) {
                        NetworkLayer.unregisterTcpRequestListener(subscriptionManager.eventHandler);
                    }
                    ControlPointHolder.subscriptionManager = null;
                }
                // -2 clears only bit value 1, and -3 below clears only bit value 2.
                upnpModuleFlags &= -2;
            }
            if ((startedType & 2) != 0) {
                CdDiscoveryInitializer discovery = cdDiscovery;
                if (discovery == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sCdDiscovery");
                    throw null;
                }
                CdDiscoveryManager discoveryManager = discovery.cdDiscoveryManager;
                if (discoveryManager == null) {
                    SparseArray errorNames = ErrorCode.errorNames;
                } else {
                    // Errors from destroying the manager are swallowed. The finally block still
                    // stops it and clears the reference so it is not used again.
                    try {
                        // destroyDiscoveryManager() throws ErrorException without declaring it
                        if (false) {
                            throw (ErrorException) null;
                        }
                        discoveryManager.destroyDiscoveryManager();
                    } catch (ErrorException e) {
                        SparseArray errorNames = ErrorCode.errorNames;
                    } finally {
                        CdDiscoveryManager localDiscoveryManager = discovery.cdDiscoveryManager;
                        Intrinsics.checkNotNull(localDiscoveryManager);
                        localDiscoveryManager.stop();
                        discovery.cdDiscoveryManager = null;
                    }
                }
                CdControlApi.terminate();
                EventControl.terminate();
                upnpModuleFlags &= -3;
            }
        }
        // The network layer and the scheduler are shut down only once no role remains. This also
        // runs when no bit matched the given type.
        if (upnpModuleFlags == 0) {
            NetworkLayer.stopNetworkLayer();
            NotificationScheduler.shutdown();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is rethrown as is. The RuntimeException return
        // type exists only so callers can write throw.
        throw (T) thrown;
    }
}
