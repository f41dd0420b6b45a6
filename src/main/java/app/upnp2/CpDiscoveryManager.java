/*
 * Runs the control point's SSDP discovery: it sends M-SEARCH packets, tracks in-flight
 * ControlPointRequests, schedules delayed scans and validity checks, and tells DeviceLocator
 * listeners about device changes. The four lists and the description map are each used only inside
 * a block synchronized on themselves, while the shared DeviceList is guarded by its ReentrantLock.
 * A scan starts as a RescanTimerTask after timeoutMs and leads to rescan or its per-interface
 * form. A rescan sends packets, clears selected on matching alive devices, then schedules a
 * DeviceValidityChecker two seconds later. cleanUp tears all of this down and shuts the rescan
 * executor for good.
 */
package app.upnp2;

import app.util.NetworkSettings;
import upnp.server.MessageFilter;
import upnp.server.NetworkInterfaceManager;
import upnp.server.NetworkLayer;

import logbuffer.LogConfig;

import strings.StringFormat;

import errors.ErrorCode;

import events.DeviceEvent;

import scheduling.NotificationScheduler;

import app.solsalix.StringHelpers;
import app.streaming.StreamingManager;
import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.NamedThreadFactory;
import app.util.SafeScheduledThreadPoolExecutor;

import com.samsung.android.upnp.common.ErrorException;

import device.DeviceDescriptor;

import kotlin.jvm.internal.Intrinsics;

import net.jalvovia.HeaderName;

import q3.q_2;

import logging.LoggerFactory;

import upnp.controlpoint.request.ServiceDescriptionRequest;

import codec.AcceptResultCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

public final class CpDiscoveryManager {

    public static final AppLogger logger;
    public final DiscoveryListener ssdpListener;
    /**
     * Delay in milliseconds that scheduleScan hands to NotificationScheduler. The constructor
     * fixes it at 500, so a scan fires half a second after it is requested.
     */
    public final int timeoutMs;
    /**
     * Keyed by DeviceEvent, this map holds the last descriptor that notifyListeners could not
     * deliver to any listener. A later undelivered event of the same kind replaces it.
     */
    public final HashMap cachedDescriptions;
    public final DeviceList deviceList;
    public final ArrayList listeners;
    /**
     * In-flight ControlPointRequests. Every access synchronizes on this list, so addRequest's
     * duplicate test and the add happen as one step.
     */
    public final ArrayList pendingRequests;
    /**
     * Running DeviceValidityChecker objects. canStartRescan reads them to refuse overlapping
     * rescans, and cancelRescans stops them.
     */
    public final ArrayList rescanTasks;
    /**
     * Has one worker thread, so validity checkers run one after another. Once cleanUp calls
     * shutdownNow, new schedules are rejected.
     */
    public final SafeScheduledThreadPoolExecutor rescanExecutor;
    /**
     * RescanTimerTask objects created by scheduleScan, kept so cleanUp can cancel any that have
     * not run yet.
     */
    public final ArrayList scheduledTasks;
    public final CpNetworkStateListener stateListener;
    public final int retryCount;
    public NetworkInterfaceManager networkInterface;

    static {
        LogConfig logConfig = AppLogger.eventLog;
        logger = LoggerFactory.getLogger("CpDiscoveryManager", "UPNP");
    }

    public CpDiscoveryManager(DeviceList deviceList) {
        Intrinsics.checkNotNullParameter(deviceList, "deviceList");
        // This port appears in the NOTIFY filter and in the HOST header of outgoing M-SEARCH
        // packets.
        int SSDP_MULTICAST_PORT = NetworkSettings.ssdpPort();
        int timeoutMs = 500;
        this.deviceList = deviceList;
        this.timeoutMs = timeoutMs;
        this.pendingRequests = new ArrayList();
        AppLogger logger = ExecutorFactory.logger;
        SafeScheduledThreadPoolExecutor rescanExecutor = new SafeScheduledThreadPoolExecutor(1, new NamedThreadFactory("CpDiscoveryManager_rescanExecutor"));
        this.rescanExecutor = rescanExecutor;
        this.rescanTasks = new ArrayList();
        this.scheduledTasks = new ArrayList();
        this.listeners = new ArrayList();
        this.cachedDescriptions = new HashMap();
        this.stateListener = new CpNetworkStateListener(this);
        this.retryCount = 3;
        ArrayList discoveryFilters = new ArrayList();
        // The first filter names LOCATION, SERVER, USN and ST with the status tokens HTTP/1.1 200
        // OK, as in an SSDP search response. The second names HOST, NTS, NT and USN with the SSDP
        // port and NOTIFY, as in an SSDP announcement.
        discoveryFilters.add(new MessageFilter(new HeaderName[]{HeaderName.LOCATION, HeaderName.SERVER, HeaderName.USN, HeaderName.ST}, null, new String[]{"HTTP/1.1", "200", "OK"}));
        discoveryFilters.add(new MessageFilter(new HeaderName[]{HeaderName.HOST, HeaderName.NTS, HeaderName.NT, HeaderName.USN}, new String[]{String.valueOf(SSDP_MULTICAST_PORT)}, new String[]{"NOTIFY"}));
        this.ssdpListener = new DiscoveryListener(this, discoveryFilters);
    }

    /**
     * Builds one M-SEARCH request with MX 1 and sends it up to five times from localAddress to
     * remoteAddress on the SSDP port. The first failing send stops the loop and its code is
     * returned. For example, if the third send fails, two packets went out and the third error
     * comes back; five successes return AS_SUCCESS.
     */
    public static ErrorCode sendSearchPackets(String searchTarget, String localAddress, String remoteAddress) {
        String searchMessage = "M-SEARCH * HTTP/1.1\r\nST: " + searchTarget + "\r\nMX: 1\r\nMAN: \"ssdp:discover\"\r\nHOST: " + remoteAddress + ":" + NetworkSettings.ssdpPort() + "\r\n\r\n";
        ErrorCode result = ErrorCode.AS_SUCCESS;
        for (int i = 0; i < 5; i++) {
            ErrorCode errorCode = NetworkLayer.sendMulticastPacket(remoteAddress, localAddress, searchMessage);
            result = errorCode;
            if (result != ErrorCode.AS_SUCCESS) {
                String errorMsg = "Failed with error " + result;
                logger.logError("sendMultiCastRescanPackets", errorMsg);
                break;
            }
        }
        return result;
    }

    /**
     * The predicate runs while pendingRequests is locked, so two callers cannot both pass the
     * duplicate test for the same key. A true result leaves the list unchanged and returns
     * AS_CPD_REQUEST_EXISTS.
     */
    public final ErrorCode addRequest(ControlPointRequest controlPointRequest, BooleanSupplier requestPredicate) {
        synchronized (pendingRequests) {
            if (requestPredicate.getAsBoolean()) {
                return ErrorCode.AS_CPD_REQUEST_EXISTS;
            }
            pendingRequests.add(controlPointRequest);
            return ErrorCode.AS_SUCCESS;
        }
    }


    /**
     * Stops each tracked checker and empties the list under its monitor, so afterwards
     * canStartRescan refuses no type.
     */
    public final void cancelRescans() {
        synchronized (rescanTasks) {
            Iterator iterator = rescanTasks.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                ((DeviceValidityChecker) obj).stop();
            }
            rescanTasks.clear();
        }
    }

    // Returns false while a rescan covering this device type is still running
    public final boolean canStartRescan(String deviceType) {
        // A running checker for ssdp:all or upnp:rootdevice blocks every type; a checker for a
        // specific type blocks only that type. So while only a checker for type A runs, a request
        // for ssdp:all is still allowed, but a second request for A is refused.
        synchronized (rescanTasks) {
            Iterator iterator = rescanTasks.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                DeviceValidityChecker checker = (DeviceValidityChecker) obj;
                if (Intrinsics.areEqual(checker.key, "ssdp:all") || Intrinsics.areEqual(checker.key, "upnp:rootdevice") || Intrinsics.areEqual(checker.key, deviceType)) {
                    String message = "Rescan already in progress for [" + deviceType + "]";
                    logger.logError("rescan", message);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Timer tasks are cancelled first, since a task firing later could start a new rescan. Running
     * rescans are stopped next, and the executor is shut down before requests, listeners, the
     * cache and the device list are emptied. After this, scheduleRescan only logs a rejection, so
     * this manager cannot run validity checks again.
     */
    public final void cleanUp() {
        synchronized (scheduledTasks) {
            scheduledTasks.forEach(new ActionConsumer(0));
            scheduledTasks.clear();
        }
        cancelRescans();
        rescanExecutor.shutdownNow();
        synchronized (pendingRequests) {
            Iterator iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                ((ControlPointRequest) obj).cancel();
            }
            pendingRequests.clear();
        }
        synchronized (listeners) {
            listeners.clear();
        }
        synchronized (cachedDescriptions) {
            cachedDescriptions.clear();
        }
        DeviceList devices = deviceList;
        // The device maps are cleared under the DeviceList's own lock, the same lock that rescan
        // and the network listener take.
        ReentrantLock reentrantLock = devices.lock;
        reentrantLock.lock();
        try {
            devices.nodesByUdn.clear();
            devices.udnsByKey.clear();
        } finally {
            reentrantLock.unlock();
        }
        String doneMessage = "done";
        logger.logInfoVerbose("cleanup", doneMessage);
    }

    /**
     * Matches deviceKey with deviceId.equals, so a null deviceId throws NullPointerException,
     * while a request with a null deviceKey simply never matches.
     */
    public final boolean hasPendingRequest(String deviceId) {
        synchronized (pendingRequests) {
            Iterator iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                ControlPointRequest pendingRequest = (ControlPointRequest) obj;
                if (deviceId.equals(pendingRequest.deviceKey)) {
                    return true;
                }
            }
            return false;
        }
    }

    public final boolean hasServiceRequest(String udn, String serviceName) {
        Intrinsics.checkNotNullParameter(udn, "udn");
        Intrinsics.checkNotNullParameter(serviceName, "serviceName");
        synchronized (pendingRequests) {
            Iterator iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                ControlPointRequest pendingRequest = (ControlPointRequest) obj;
                // Only ServiceDescriptionRequests for the same device count. A matching one whose
                // serviceName was never set throws Kotlin's UninitializedPropertyAccessException
                // instead of being skipped.
                if (pendingRequest instanceof ServiceDescriptionRequest && udn.equals(pendingRequest.deviceKey)) {
                    String requestServiceName = ((ServiceDescriptionRequest) pendingRequest).serviceName;
                    if (requestServiceName != null) {
                        if (serviceName.equals(requestServiceName)) {
                            return true;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("serviceName");
                        throw null;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Requests for the device's unique key are cancelled and removed before listeners hear
     * DEVICE_REMOVED. Each sub-device then goes through the same steps, so a device with two
     * sub-devices produces three events, the parent's first.
     */
    public final void removeDevice(DeviceDescriptor deviceDescriptor) {
        Intrinsics.checkNotNullParameter(deviceDescriptor, "cpDeviceDescriptionInfo");
        String uniqueKey = deviceDescriptor.getUniqueKey();
        synchronized (pendingRequests) {
            Iterator iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                ControlPointRequest pendingRequest = (ControlPointRequest) obj;
                if (Intrinsics.areEqual(uniqueKey, pendingRequest.deviceKey)) {
                    pendingRequest.cancel();
                    iterator.remove();
                }
            }
        }
        notifyListeners(DeviceEvent.DEVICE_REMOVED, deviceDescriptor);
        List<DeviceDescriptor> subDevices = deviceDescriptor.subDevices;
        if (subDevices == null) return;
        if (subDevices.isEmpty()) return;
        Iterator subDeviceIterator = subDevices.iterator();
        while (subDeviceIterator.hasNext()) {
            Object subDeviceObj = subDeviceIterator.next();
            DeviceDescriptor cpDeviceDescriptionInfo = (DeviceDescriptor) subDeviceObj;
            removeDevice(cpDeviceDescriptionInfo);
        }
    }

    /**
     * Delivers the event to each DeviceLocator whose target matches the device. When no locator
     * matches, the descriptor is kept in cachedDescriptions instead.
     */
    public final void notifyListeners(DeviceEvent deviceEvent, DeviceDescriptor deviceDescriptor) {
        Intrinsics.checkNotNullParameter(deviceEvent, "deviceAction");
        Intrinsics.checkNotNullParameter(deviceDescriptor, "cpDeviceDescriptionInfo");
        boolean notified = false;
        // The version is the number after the last colon of the device type
        int deviceVersion = 0;
        try {
            String deviceType = deviceDescriptor.deviceType;
            String UDN_DELIMITER = ":";
            int lastColonIndex = q3.i_2.M(deviceType, UDN_DELIMITER, 6);
            // When the device type has no usable version, deviceVersion stays 0. A non-numeric
            // tail also leaves it at 0, because the NumberFormatException is swallowed before the
            // assignment.
            if (lastColonIndex > 0) {
                String version = deviceDescriptor.deviceType.substring(lastColonIndex + 1);
                Intrinsics.checkNotNullExpressionValue(version, "substring(...)");
                deviceVersion = Integer.parseInt(version);
            }
        } catch (NumberFormatException e) {
        }
        ArrayList matchedListeners = new ArrayList();
        synchronized (listeners) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                DeviceLocator locator = (DeviceLocator) obj;
                String targetUdn = locator.udn;
                // A locator aimed at upnp:rootdevice receives every device's events, whatever its
                // type or version.
                if (targetUdn.equals("upnp:rootdevice")) {
                    matchedListeners.add(locator);
                } else {
                    String UDN_DELIMITER = ":";
                    int targetColonIndex = q3.i_2.M(targetUdn, UDN_DELIMITER, 6);
                    int targetVersion = 0;
                    try {
                        String version = targetUdn.substring(targetColonIndex + 1);
                        Intrinsics.checkNotNullExpressionValue(version, "substring(...)");
                        targetVersion = Integer.parseInt(version);
                    } catch (NumberFormatException e) {
                    }
                    String deviceType2 = deviceDescriptor.deviceType;
                    String targetType = targetUdn.substring(0, targetColonIndex);
                    Intrinsics.checkNotNullExpressionValue(targetType, "substring(...)");
                    if (q_2.D(deviceType2, targetType)) {
                        // A device version of 0 matches any target version; otherwise the device
                        // must be at least as new as the target. For example, a device type ending
                        // in :2 matches a locator ending in :1, but one ending in :1 does not
                        // match a locator ending in :2.
                        if (deviceVersion == 0 || deviceVersion >= targetVersion) {
                            matchedListeners.add(locator);
                        }
                    }
                }
            }
        }
        // Callbacks run from the matchedListeners copy after the listeners monitor is released, so
        // a callback can change the listener list without disturbing this loop.
        Iterator matchedIterator = matchedListeners.iterator();
        while (matchedIterator.hasNext()) {
            Object matchedObj = matchedIterator.next();
            DeviceLocator locator = (DeviceLocator) matchedObj;
            locator.getClass();
            locator.info.onDeviceChanged(deviceEvent, deviceDescriptor);
            notified = true;
        }
        // Keep the latest event per action when nobody was listening
        if (!notified) {
            synchronized (cachedDescriptions) {
                DeviceDescriptor existing = (DeviceDescriptor) cachedDescriptions.put(deviceEvent, deviceDescriptor);
            }
        }
    }

    /**
     * Adds the request unless the predicate finds a duplicate, then sends it; a send failure takes
     * the request out again and returns its error.
     */
    public final ErrorCode sendRequest(ControlPointRequest controlPointRequest, BooleanSupplier requestPredicate) {
        // The request is added before start, so a concurrent call for the same key finds it and
        // gets AS_CPD_REQUEST_EXISTS while this start is still running.
        ErrorCode result = addRequest(controlPointRequest, requestPredicate);
        if (result != ErrorCode.AS_SUCCESS) {
            return result;
        }
        try {
            controlPointRequest.start();
        } catch (ErrorException e) {
            // removeRequest also cancels the request, so a failed start leaves nothing pending.
            removeRequest(controlPointRequest);
            return e.errorCode;
        }
        return ErrorCode.AS_SUCCESS;
    }

    /**
     * cancel is called even when the request is not in the list. The log then reports how many
     * requests remain.
     */
    public final void removeRequest(ControlPointRequest controlPointRequest) {
        Intrinsics.checkNotNullParameter(controlPointRequest, "request");
        synchronized (pendingRequests) {
            controlPointRequest.cancel();
            pendingRequests.remove(controlPointRequest);
            String remainingCount = String.valueOf(pendingRequests.size());
            logger.logDebug("removeRequest", "Still processing " + remainingCount + " requests");
        }
    }

    /**
     * Returns AS_FAILURE when canStartRescan finds an overlapping rescan. Returns the packet error
     * without touching any device when sending fails. Otherwise it clears selected on matching
     * alive devices and schedules a DeviceValidityChecker.
     */
    public final ErrorCode rescan(String deviceType) {
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        if (!canStartRescan(deviceType)) {
            return ErrorCode.AS_FAILURE;
        }
        String sendingMessage = "Sending Rescan.";
        logger.logInfoVerbose("rescan", sendingMessage);
        ErrorCode rescanError = sendRescanPackets(deviceType);
        if (rescanError != ErrorCode.AS_SUCCESS) {
            return rescanError;
        }
        DeviceList devices = deviceList;
        ReentrantLock reentrantLock = devices.lock;
        reentrantLock.lock();
        int devicesFound = 0;
        try {
            // Session ids are fetched only when discoveryManager is set. A failed fetch leaves the
            // list null, and a null list keeps no device out of the reset.
            AcceptResultCodec acceptControl = devices.discoveryManager;
            List<String> sessionIds = null;
            if (acceptControl != null) {
                try {
                    sessionIds = StreamingManager.getSessionIds();
                } catch (ErrorException e) {
                }
            }
            // ssdp:all and upnp:rootdevice reset devices of every type; any other value resets
            // only devices whose deviceType equals it.
            boolean querySearch = deviceType.equals("ssdp:all") || deviceType.equals("upnp:rootdevice");
            Iterator nodeIterator = devices.nodesByUdn.values().iterator();
            while (nodeIterator.hasNext()) {
                Object nodeObj = nodeIterator.next();
                Intrinsics.checkNotNullExpressionValue(nodeObj, "next(...)");
                DeviceInfoNode node = (DeviceInfoNode) nodeObj;
                DeviceDescriptor device = node.deviceInfo;
                if (querySearch) {
                    // A device whose ip is among the session ids keeps its selected flag. For
                    // example, with three alive devices, one of them in that list, devicesFound
                    // ends at 2 and the log reads Reset 2 devices, Exit.
                    if (sessionIds != null) {
                        if (!sessionIds.contains(device.ip)) {
                            if (device.alive) {
                                device.selected = false;
                                devicesFound++;
                            }
                        }
                    } else {
                        if (device.alive) {
                            device.selected = false;
                            devicesFound++;
                        }
                    }
                } else {
                    if (Intrinsics.areEqual(device.deviceType, deviceType)) {
                        if (sessionIds != null) {
                            if (!sessionIds.contains(device.ip)) {
                                if (device.alive) {
                                    device.selected = false;
                                    devicesFound++;
                                }
                            }
                        } else {
                            if (device.alive) {
                                device.selected = false;
                                devicesFound++;
                            }
                        }
                    }
                }
            }
        } finally {
            reentrantLock.unlock();
        }
        String resetMessage = "Reset " + String.valueOf(devicesFound) + " devices, Exit";
        DeviceList.LOGGER.logInfoVerbose("resetDeviceListValidity", resetMessage);
        scheduleRescan(deviceType);
        return ErrorCode.AS_SUCCESS;
    }

    /**
     * Creates a DeviceValidityChecker for the type and runs it once, two seconds later, on
     * rescanExecutor. The future is stored on the checker, and the checker joins rescanTasks so
     * canStartRescan and cancelRescans can see it.
     */
    public final void scheduleRescan(String deviceType) {
        String tag = "rescan";
        AppLogger logger = DeviceValidityChecker.LOGGER;
        SafeScheduledThreadPoolExecutor rescanExecutor = this.rescanExecutor;
        DeviceList deviceList = this.deviceList;
        Intrinsics.checkNotNullParameter(rescanExecutor, "rescanExecutor");
        Intrinsics.checkNotNullParameter(deviceList, "deviceList");
        StringBuilder sb = new StringBuilder();
        String prefix = "[RESCAN]";
        String descriptor = "[" + deviceType + "]";
        String message = "Scheduling rescan";
        sb.append(prefix);
        sb.append(descriptor);
        sb.append(" ");
        sb.append(message);
        String finalMessage = sb.toString();
        DeviceValidityChecker.LOGGER.logInfoVerbose(tag, finalMessage);
        DeviceValidityChecker validityChecker = new DeviceValidityChecker(deviceType, this, deviceList);
        DeviceValidityChecker rescanHandle = validityChecker;
        DeviceValidityChecker handleWrapper = validityChecker;
        long initialDelay = 2;
        try {
            ScheduledFuture scheduled = rescanExecutor.schedule(rescanHandle, initialDelay, TimeUnit.SECONDS);
            if (scheduled != null) {
                rescanHandle.rescanTask = scheduled;
            }
        } catch (RejectedExecutionException e) {
            String errorMsg = "Task submitted after executor service shutdown!";
            DeviceValidityChecker.LOGGER.logErrorWithThrowable("scheduleTimer", errorMsg, e);
            // After shutdownNow, schedule throws RejectedExecutionException. Clearing
            // handleWrapper keeps the unscheduled checker out of rescanTasks, so it cannot block
            // later rescans.
            handleWrapper = null;
        }
        DeviceValidityChecker scheduledTask = handleWrapper;
        if (scheduledTask != null) {
            synchronized (rescanTasks) {
                rescanTasks.add(scheduledTask);
            }
        }
    }

    /**
     * Adds a RescanTimerTask to scheduledTasks before handing it to the NotificationScheduler
     * singleton, so cleanUp can cancel it even before it runs. A null networkInterface makes the
     * task do a full rescan instead of a per-interface one.
     */
    public final void scheduleScan(String deviceType, String networkInterface) {
        logger.logInfoVerbose("scheduleScan", StringFormat.newBuilder("schedule scan for ", deviceType, " on interface ", networkInterface, " in ").append(timeoutMs).append(" ms").toString());
        RescanTimerTask rescanTimerTask = new RescanTimerTask(this, deviceType, networkInterface);
        RescanTimerTask task = rescanTimerTask;
        synchronized (scheduledTasks) {
            scheduledTasks.add(task);
        }
        // Double-checked creation under the class lock gives every caller the same scheduler
        // instance.
        if (NotificationScheduler.instance == null) {
            synchronized (NotificationScheduler.class) {
                if (NotificationScheduler.instance == null) {
                    NotificationScheduler.instance = new NotificationScheduler();
                }
            }
        }
        NotificationScheduler scheduler = NotificationScheduler.instance;
        Intrinsics.checkNotNull(scheduler);
        int timeout = timeoutMs;
        scheduler.schedule(timeout, task);
    }

    /**
     * Sends the search for deviceType over IPv4 and over IPv6 for each family that
     * NetworkLayer.ipVersions shows as present. The IPv4 error wins when both fail; otherwise the
     * IPv6 result is returned, so an IPv4 success with an IPv6 failure returns the IPv6 code. With
     * no interfaces at all it logs an error and still returns AS_SUCCESS.
     */
    public final ErrorCode sendRescanPackets(String deviceType) {
        String IPV4_ANY = "0.0.0.0";
        String IPV4_MULTICAST = NetworkSettings.ssdpFileShareGroup();
        String IPV6_MULTICAST = "FF05::D";
        String text = StringHelpers.concatStrings("deviceType: ", deviceType);
        logger.logDebug("sendMultiCastRescanPackets", text);
        ErrorCode errorIpv4 = ErrorCode.AS_SUCCESS;
        // FALSE values mark IPv4 interfaces, TRUE values IPv6 ones
        ConcurrentHashMap ipVersions = NetworkLayer.ipVersions;
        boolean hasIpv4 = ipVersions.containsValue(Boolean.FALSE);
        if (hasIpv4) {
            ErrorCode ipv4Result = sendSearchPackets(deviceType, IPV4_ANY, IPV4_MULTICAST);
            errorIpv4 = ipv4Result;
        }
        boolean hasIpv6 = ipVersions.containsValue(Boolean.TRUE);
        ErrorCode errorIpv6 = ErrorCode.AS_SUCCESS;
        if (hasIpv6) {
            ErrorCode ipv6Result = sendSearchPackets(deviceType, "::", IPV6_MULTICAST);
            errorIpv6 = ipv6Result;
        }
        if (!hasIpv4) {
            if (!hasIpv6) {
                logger.logError("sendMultiCastRescanPackets", "No interfaces available!");
            }
        }
        return errorIpv4 == ErrorCode.AS_SUCCESS ? errorIpv6 : errorIpv4;
    }
}
