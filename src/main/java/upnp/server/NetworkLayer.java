/*
 * Exposes a static front end to a network layer that runs TCP/UDP servers, outgoing TCP and UDP
 * sessions, multicast sends and per-interface address bookkeeping. startNetworkLayer builds a
 * CallbackHandler, NetworkInterfaceManager, ServerManager and ClientManager, wires them together,
 * and gives them thread pools. stopNetworkLayer tears them down in a fixed order and resets the
 * static fields to null. Each other method first checks the manager it needs for null and then
 * either logs and returns an empty or failure value, or throws AS_NL_NOT_INITIALIZED. Server
 * configs are guarded by serverManager.lock, while listener lists, interface lists and the client
 * list are guarded by synchronizing on the list objects themselves.
 */
package upnp.server;

import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.IpAddressUtil;
import app.util.MaskUtils;
import app.util.SafeThreadPoolExecutor;
import app.util.SdkUtilsKt;

import com.samsung.android.upnp.common.ErrorException;

import errors.ErrorCode;

import kotlin.jvm.internal.Intrinsics;

import upnplistener.ResponseHandler;
import upnplistener.RequestHandler;
import udp.UdpRequestListener;

import logging.LoggerFactory;

import transport.Protocol;

import scheduling.NotificationScheduler;

import strings.StringFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NetworkLayer {
    public static final AppLogger logger;
    /**
     * Set by startNetworkLayer and reset to null by stopNetworkLayer, like the three manager
     * fields below; the methods test these for null to detect calls made outside that window.
     */
    public static ClientManager clientManager;
    public static CallbackHandler callbackHandler;
    public static ServerManager serverManager;
    public static NetworkInterfaceManager networkInterfaceManager;
    /**
     * Read and written only inside the class-synchronized methods isInitialized, startNetworkLayer
     * and stopNetworkLayer, so those three share one monitor; stop clears it as its last state
     * change.
     */
    public static boolean initialized = false;
    /**
     * Maps an interface name to true when its address is IPv6; a missing key reads as IPv4 in
     * isIpv6, and stopNetworkLayer leaves this map untouched, so recorded versions survive a
     * restart.
     */
    public static final ConcurrentHashMap<String, Boolean> ipVersions;
    public static final IpAddressUtil ipUtils;

    /**
     * TCP handlers live in callbackHandler.activeSessions and UDP listeners in pendingSessions;
     * each list is locked on itself, the same monitor the matching register method uses, so adds
     * and removes never interleave.
     */
    public static final void unregisterTcpRequestListener(RequestHandler requestHandler) {
        if (callbackHandler == null) {
            logger.logError("unRegisterTCPRequestListener", "used before start/after stop network layer!");
            return;
        }

        // A null handler is skipped without searching the list and without the exit log.
        if (requestHandler != null) {
            synchronized (callbackHandler.activeSessions) {
                callbackHandler.activeSessions.remove(requestHandler);
            }
            CallbackHandler.logger.logInfoVerbose("unRegisterTCPPattern: ", "Exit");
        }
    }

    /**
     * Counterpart for UDP listeners; unlike the TCP version, a null delegate is rejected by the
     * Kotlin parameter check, which throws before the started check runs.
     */
    public static final void unregisterUdpRequestListener(UdpRequestListener delegate) {
        Intrinsics.checkNotNullParameter(delegate, "obj");
        if (callbackHandler == null) {
            logger.logError("unRegisterUDPRequestListener", "used before start/after stop network layer!");
            return;
        }

        synchronized (callbackHandler.pendingSessions) {
            callbackHandler.pendingSessions.remove(delegate);
        }
        CallbackHandler.logger.logInfoVerbose("unRegisterUDPPattern", "Exit");
    }

    /**
     * Opens a connection to each device on its own session. Waits up to timeout seconds on
     * connectCondition, which the caller's lock must hold.
     */
    public static final ErrorCode checkDeviceValidity(ArrayList<RemoteNetworkInfo> remoteDevices, int timeout, Condition connectCondition, AtomicBoolean stopRequested) throws ErrorException {
        Intrinsics.checkNotNullParameter(connectCondition, "connectCondition");
        Intrinsics.checkNotNullParameter(stopRequested, "stopRequested");
        // Unlike most methods here, this one throws instead of returning a failure code when the
        // layer is stopped.
        if (clientManager == null) {
            throw new ErrorException(ErrorCode.AS_NL_NOT_INITIALIZED, "checkDeviceValidity", "used before initialization!");
        }
        // Sessions opened for the devices are gathered here so that all of them can be stopped
        // after the wait, whatever its outcome.
        ArrayList<OutgoingTcpSession> outgoingTcpSessions = new ArrayList<>();
        // Each device gets its own connection; the connection's response listener marks the device
        // reachable when it answers.
        remoteDevices.forEach(new ConsumerDispatcher(0, new PacketHandlerFunction(clientManager, 0, outgoingTcpSessions)));
        // Starts as success; only the stop branch below changes it.
        ErrorCode isReachable = ErrorCode.AS_SUCCESS;

        ClientManager.LOG.logInfoVerbose("checkDeviceValidity", "Sleeping for " + timeout + " s");


        // Stays false when the wait is interrupted, which then behaves like a timeout.
        boolean await = false;
        try {
            // await returns true when the condition is signalled before the timeout and false when
            // the timeout elapses, for example false after 5 s with no signal when timeout is 5.
            await = connectCondition.await(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            ClientManager.LOG.logErrorWithThrowable("checkDeviceValidity", "Condition wait interrupted. Should not happen!", exception);
        }
        // Failure needs both a signal and a set stop flag; a timeout, or a signal while
        // stopRequested is false, returns AS_SUCCESS, so the result tells whether the check was
        // stopped, not whether each device answered.
        if (await && stopRequested.get()) {
            ClientManager.LOG.logError("checkDeviceValidity", "Stop requested for IsReachable check");
            isReachable = ErrorCode.AS_FAILURE;
        }
        // Every session is stopped on every path that reaches here, so no connection opened for
        // the check stays open after it returns.
        Iterator iterator = outgoingTcpSessions.iterator();
        while (iterator.hasNext()) {
            ((OutgoingTcpSession) iterator.next()).stop();
        }
        return isReachable;
    }

    public static final boolean isSameSubnet(String ipAddress1, String ipAddress2) {
        Intrinsics.checkNotNullParameter(ipAddress1, "ip1");
        Intrinsics.checkNotNullParameter(ipAddress2, "ip2");
        if (ipAddress1.equals(ipAddress2)) {
            return true;
        }
        ArrayList<InterfaceAddress> selectedNetworkInfos = getActiveSelectedNetworkInterfaces();
        return selectedNetworkInfos.stream().anyMatch(address -> {
            return stripPattern(ipAddress1, address.interfaceName).equals(stripPattern(ipAddress2, address.interfaceName));
        });
    }

    /**
     * Records a server config and starts the server on the named interface if that interface is
     * currently selected. A config with the same port and the same IP counts as already running
     * and returns success without adding anything.
     */
    public static final ErrorCode createServer(int profile, Protocol protocol, String interfaceName, String requestedIp, int port) {
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");

        if (serverManager == null) {
            logger.logError("createServer", "used before start/after stop network layer!");
            return ErrorCode.AS_NL_NOT_INITIALIZED;
        }

        String string = "[protocol]" + protocol + " [port]" + port;
        ServerManager.logger.logInfoVerbose("createServer", string);

        // The duplicate check and the insert run in two separate lock sections, with the interface
        // list fetched between them without holding the lock.
        ReentrantLock lock = serverManager.lock;
        lock.lock();
        ArrayList<IpInfo> configs = serverManager.interfaceConfigs;
        try {
            Iterator iterator = configs.iterator();
            while (iterator.hasNext()) {
                IpInfo config = (IpInfo) iterator.next();
                // requestedIp is the receiver of equals, so it must be non-null once any config
                // exists.
                if (config.configuredPort == port && requestedIp.equals(config.ipAddress)) {
                    ServerManager.logger.logWarning("createServer", "Server already running");
                    return ErrorCode.AS_SUCCESS;
                }
            }
        } finally {
            lock.unlock();
        }

        ArrayList<InterfaceAddress> interfaceAddresses = serverManager.networkInterface.getSelectedNetworkInfos();
        lock.lock();
        try {
            // The config is added before the interface lookup, so it stays in interfaceConfigs
            // even when no selected interface has this name or when starting the server fails.
            configs.add(new IpInfo(requestedIp, port, port, protocol, interfaceName, profile));


            InterfaceAddress targetInterface = null;
            for (InterfaceAddress address : interfaceAddresses) {
                if (Intrinsics.areEqual(address.interfaceName, interfaceName)) {
                    targetInterface = address;
                    break;
                }
            }

            // An interface that is not selected leaves only the recorded config and still returns
            // AS_SUCCESS.
            if (targetInterface != null) {

                if (serverManager.createServer(profile, protocol, targetInterface, requestedIp, port) != ErrorCode.AS_SUCCESS) {
                    ServerManager.logger.logError("createServer", "Configure Server On Interface failed for IP Address " + targetInterface.ipAddress);
                    return ErrorCode.AS_FAILURE;
                }
            }

            return ErrorCode.AS_SUCCESS;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a new empty list when the layer is stopped; otherwise it returns whatever list the
     * interface manager hands back.
     */
    public static final ArrayList<InterfaceAddress> getActiveSelectedNetworkInterfaces() {
        if (networkInterfaceManager == null) {
            logger.logError("getActiveSelectedNetworkInterfaces", "used before start/after stop network layer!");
            return new ArrayList<>();
        }
        ArrayList<InterfaceAddress> selectedIps = networkInterfaceManager.getSelectedNetworkInfos();
        return selectedIps;
    }

    /**
     * Lists the TCP configs bound to a concrete address. Configs on the wildcard names
     * "INADDR_ANY" or "in6addr_any" are left out, and each kept entry is a new IpInfo built from
     * the original while the lock is held.
     */
    public static final ArrayList<IpInfo> getConfiguredTcpPorts() {
        if (serverManager == null) {
            logger.logError("getConfiguredTcpPorts", "used before start/after stop network layer!");
            return new ArrayList<>();
        }
        ArrayList<IpInfo> tcpInfos = new ArrayList<>();


        ReentrantLock lock = serverManager.lock;
        lock.lock();
        try {
            Iterator iterator = serverManager.interfaceConfigs.iterator();

            while (iterator.hasNext()) {
                IpInfo info = (IpInfo) iterator.next();
                if (info.protocol == Protocol.TCP) {
                    String string = info.ipAddress;
                    if (!Intrinsics.areEqual(string, "INADDR_ANY") && !Intrinsics.areEqual(string, "in6addr_any")) {
                        tcpInfos.add(new IpInfo(info));
                    }
                }
            }

            // An empty result is logged as an error but still returned; callers get an empty list,
            // not an exception.
            if (tcpInfos.isEmpty()) {
                ServerManager.logger.logError("getConfiguredTcpPorts", "No configured TCP servers found!!!");
            }
            return tcpInfos;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same filter as getConfiguredTcpPorts, restricted to configs whose profile is 1, the profile
     * its log message calls CP.
     */
    public static final ArrayList<IpInfo> getConfiguredCpTcpPorts() {
        if (serverManager == null) {
            logger.logError("getConfiguredTcpPorts", "used before start/after stop network layer!");
            return new ArrayList<>();
        }
        ArrayList<IpInfo> tcpInfos = new ArrayList<>();

        ReentrantLock lock = serverManager.lock;
        lock.lock();
        try {
            Iterator iterator = serverManager.interfaceConfigs.iterator();

            while (iterator.hasNext()) {
                IpInfo info = (IpInfo) iterator.next();
                if (info.protocol == Protocol.TCP && info.profile == 1) {
                    String string = info.ipAddress;
                    if (!Intrinsics.areEqual(string, "INADDR_ANY") && !Intrinsics.areEqual(string, "in6addr_any")) {
                        tcpInfos.add(new IpInfo(info));
                    }
                }
            }

            if (tcpInfos.isEmpty()) {
                ServerManager.logger.logError("getConfiguredTcpPorts", "No configured TCP servers found for profile " + "CP");
            }
            return tcpInfos;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Resolves the local address that getOutgoingIpAddress picks for the client, then looks up the
     * interface record owning that address and returns its name. Both a failed pick (thrown from
     * getOutgoingIpAddress) and a missing record end in an AS_FAILURE ErrorException.
     */
    public static final String getNetworkInterfaceNameByClientIp(String clientIp) throws ErrorException {
        if (networkInterfaceManager == null) {
            throw new ErrorException(ErrorCode.AS_NL_NOT_INITIALIZED, "getNetworkInterfaceNameByClientIp", "used before start/after stop network layer!");
        }
        NetworkInterfaceManager networkInterfaceManager = NetworkLayer.networkInterfaceManager;
        Intrinsics.checkNotNull(networkInterfaceManager);
        String str = getOutgoingIpAddress(clientIp);
        InterfaceAddress networkInformationByIp = networkInterfaceManager.getNetworkInformationByIp(str);
        if (networkInformationByIp == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE);
        }
        String str2 = networkInformationByIp.interfaceName;
        return str2;
    }

    /**
     * Returns a snapshot copied while holding the list's own monitor, which notifyNicAdded also
     * holds when it reads or appends, so callers can iterate the copy without locking.
     */
    public static final ArrayList<InterfaceAddress> getNetworkInterfaces() {
        if (networkInterfaceManager == null) {
            logger.logError("getNetworkInterfaces", "used before start/after stop network layer!");
            return new ArrayList<>();
        }
        ArrayList<InterfaceAddress> copyList;

        synchronized (networkInterfaceManager.availableInterfaces) {
            copyList = new ArrayList<>(networkInterfaceManager.availableInterfaces);
        }
        return copyList;
    }

    /**
     * Walks the selected interfaces in order and returns the first local address judged able to
     * reach clientIp, or throws AS_FAILURE. An exception raised while testing one interface is
     * logged in the catch below and only skips that interface.
     */
    public static final String getOutgoingIpAddress(String clientIp) throws ErrorException {
        List<InterfaceAddress> selectedNetworkInfos;
        if (networkInterfaceManager == null) {
            throw new ErrorException(ErrorCode.AS_NL_NOT_INITIALIZED, "getOutgoingIPAddress", "used before start/after stop network layer!");
        }
        selectedNetworkInfos = networkInterfaceManager.getSelectedNetworkInfos();

        // The label lets the octet loop below abandon the current interface and go on to the next
        // one.
        notCompatibleIp:
        for (InterfaceAddress interfaceAddress : selectedNetworkInfos) {
            String string = interfaceAddress.ipAddress;
            Intrinsics.checkNotNull(clientIp);
            Intrinsics.checkNotNullParameter(string, "ipAddress1");
            try {
                // An interface with an empty address, or an empty client address, is skipped
                // rather than treated as a match.
                if (string.length() == 0 || clientIp.length() == 0) {
                    continue;
                } else {
                    IpAddressUtil ipAddressUtil = ipUtils;
                    String[] strArr = {clientIp};
                    ipAddressUtil.getClass();
                    // A direct match between the interface address and the client address returns
                    // the interface at once, before any mask test.
                    if (IpAddressUtil.matchesAny(string, strArr)) {
                        return interfaceAddress.ipAddress;
                    }
                    // Interfaces for which containsIp fails are skipped without a mask test.
                    if (!IpAddressUtil.containsIp(string, clientIp)) {
                        continue;
                    } else if (q3.q_2.D(string, "127.") || q3.q_2.D(clientIp, "127.")) {
                        return interfaceAddress.ipAddress;
                    } else {
                        // Split on dots, dropping trailing empty parts
                        List parts = new j3.n_2("\\.").d(0, string);
                        Collection trimmedParts = X2.s_2.b;
                        if (!parts.isEmpty()) {
                            ListIterator iterator = parts.listIterator(parts.size());
                            while (iterator.hasPrevious()) {
                                if (((String) iterator.previous()).length() != 0) {
                                    trimmedParts = X2.k_2.e0(iterator.nextIndex() + 1, parts);
                                    break;
                                }
                            }
                        }
                        String[] strArr2 = (String[]) trimmedParts.toArray(new String[0]);
                        List clientParts = new j3.n_2("\\.").d(0, clientIp);
                        Collection trimmedClientParts = X2.s_2.b;
                        if (!clientParts.isEmpty()) {
                            ListIterator iterator = clientParts.listIterator(clientParts.size());
                            while (iterator.hasPrevious()) {
                                if (((String) iterator.previous()).length() != 0) {
                                    trimmedClientParts = X2.k_2.e0(iterator.nextIndex() + 1, clientParts);
                                    break;
                                }
                            }
                        }
                        String[] strArr3 = (String[]) trimmedClientParts.toArray(new String[0]);
                        // An address with fewer than four dotted parts, such as an IPv6 address,
                        // reaches the catch below, which logs it and moves on to the next
                        // interface.
                        if (strArr2.length < 4 || strArr3.length < 4) {
                            throw new Exception("IP address is invalid : wrong value!");
                        }

                        // addressBytes is read here as a per-octet mask; when this interface has
                        // none, the first non-null value from any available interface, selected or
                        // not, is used instead.
                        int[] iArr = interfaceAddress.addressBytes;
                        if (iArr == null) {
                            for (InterfaceAddress address : getNetworkInterfaces()) {
                                iArr = address.addressBytes;
                                if (iArr != null) {
                                    break;
                                }
                            }
                        }

                        if (iArr == null) {
                            throw new Exception("Invalid netMask.");
                        }

                        for (int i = 0; i < 4; i++) {
                            if (iArr[i] != 0) {
                                if (iArr[i] == 255) {
                                    if (!Intrinsics.areEqual(strArr2[i], strArr3[i])) {
                                        continue notCompatibleIp;
                                    }
                                } else if ((Integer.parseInt(strArr2[i]) & iArr[i]) != (Integer.parseInt(strArr3[i]) & iArr[i])) {
                                    continue notCompatibleIp;
                                }
                            }
                        }
                        return interfaceAddress.ipAddress;
                    }
                }
            } catch (Exception e) {
                String message = e.getMessage();
                Intrinsics.checkNotNull(message);
                logger.logError("isSameSubnet", message);
            }
        }
        // Reached when no selected interface passes, including when the list is empty.
        throw new ErrorException(ErrorCode.AS_FAILURE);
    }

    /**
     * Creates and registers an outgoing TCP session but neither connects nor sends. The returned
     * session is meant to be handed to connectTcp, which calls connect on it.
     */
    public static final OutgoingTcpSession sendTcpHttpPacket(String packet, ResponseHandler responseCallback) throws ErrorException {
        Intrinsics.checkNotNullParameter(packet, "packet");
        if (clientManager == null) {
            throw sneakyThrow(new ErrorException(ErrorCode.AS_NL_NOT_INITIALIZED, "sendTCPHTTPPacket", "used before start/after stop network layer!"));
        }
        CallbackHandler callbackHandlerRef = callbackHandler;
        Intrinsics.checkNotNull(callbackHandlerRef);

        ArrayList<OutgoingTcpSession> sessions = clientManager.clients;
        int sessionId;
        // The counter is shared with sendSyncTcpPacket and raised while holding the clients list
        // monitor, so concurrent callers get distinct session ids.
        synchronized (sessions) {
            sessionId = ++clientManager.state;
        }

        SafeThreadPoolExecutor poolExecutor = clientManager.executor;
        Intrinsics.checkNotNull(poolExecutor);
        OutgoingTcpSession clientSession = new OutgoingTcpSession(sessionId, packet, poolExecutor, clientManager, responseCallback, callbackHandlerRef);

        synchronized (clientManager.clients) {
            clientManager.clients.add(clientSession);
        }

        // Only the logged copy is altered; the session keeps the original packet text.
        String outputPacket = packet;
        // On development devices the whole packet is logged unmasked.
        if (!SdkUtilsKt.isDevelopmentDevice()) {
            if (packet.length() == 0) {
                outputPacket = "";
            } else {
                // The find check only skips the replaceAll when there is nothing to remove, so the
                // result is the same either way.
                if (Pattern.compile("[\\^\\$]").matcher(packet).find()) {
                    Pattern compile = Pattern.compile("[\\^\\$]");
                    Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                    outputPacket = compile.matcher(packet).replaceAll("");
                    Intrinsics.checkNotNullExpressionValue(outputPacket, "replaceAll(...)");
                }

                // After the general masking, the text inside each escaped Name element is replaced
                // with maskPath of it. For example, "&lt;Name&gt;x&lt;/Name&gt;" becomes
                // "&lt;Name&gt;" plus maskPath("x") plus "&lt;/Name&gt;".
                String string = MaskUtils.maskMessage(outputPacket);
                Matcher matcher3 = Pattern.compile("&lt;Name&gt;(.*?)&lt;/Name&gt;").matcher(string);
                StringBuffer sb3 = new StringBuffer();
                while (matcher3.find()) {
                    String group3 = matcher3.group(1);
                    if (group3 != null) {
                        // appendReplacement treats "$" and "\" in its replacement text as special;
                        // the "$" signs of the packet were removed above.
                        matcher3.appendReplacement(sb3, "&lt;Name&gt;" + MaskUtils.maskPath(group3) + "&lt;/Name&gt;");
                    }
                }
                matcher3.appendTail(sb3);
                String string1 = sb3.toString();
                Intrinsics.checkNotNullExpressionValue(string1, "toString(...)");

                // Same masking for escaped TargetURL elements, applied to the text already masked
                // for Name.
                Matcher matcher4 = Pattern.compile("&lt;TargetURL&gt;(.*?)&lt;/TargetURL&gt;").matcher(string1);
                StringBuffer sb4 = new StringBuffer();
                while (matcher4.find()) {
                    String group4 = matcher4.group(1);
                    if (group4 != null) {
                        matcher4.appendReplacement(sb4, "&lt;TargetURL&gt;" + MaskUtils.maskPath(group4) + "&lt;/TargetURL&gt;");
                    }
                }
                matcher4.appendTail(sb4);
                String string2 = sb4.toString();
                Intrinsics.checkNotNullExpressionValue(string2, "toString(...)");

                outputPacket = string2;
            }
        }

        ClientManager.LOG.logInfoVerbose("getNextOutgoingTcpSession", StringFormat.format(sessionId, "Get next TCP session! Session[", "] Packet : ", outputPacket));
        return clientSession;
    }

    /**
     * Uses the same class monitor as startNetworkLayer and stopNetworkLayer, which call it while
     * already holding that monitor; the lock is reentrant, so this works.
     */
    public static final synchronized boolean isInitialized() {
        logger.logInfoVerbose("isInitialized", "[isInitialized]" + initialized);
        return initialized;
    }

    /**
     * Interfaces never passed to setIpVersion, or removed by removeIpVersion, report false, that
     * is, IPv4.
     */
    public static final boolean isIpv6(String iface) {
        Intrinsics.checkNotNullParameter(iface, "iface");
        Boolean bool = ipVersions.get(iface);
        Boolean isV6 = Optional.ofNullable(bool).orElse(false);
        Intrinsics.checkNotNullExpressionValue(isV6, "orElse(...)");
        return isV6.booleanValue();
    }

    /**
     * Looks for the first server whose name equals interfaceName and whose requested port equals
     * port, and reports that server's isRunning. The port the server actually holds can differ
     * from the requested one, which is why the warning prints both.
     */
    public static final boolean isServerRunning(int port, String interfaceName) {
        boolean running;
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
        if (serverManager == null) {
            logger.logError("isServerRunning", "used before start/after stop network layer!");
            return false;
        }

        ReentrantLock lock = serverManager.lock;
        lock.lock();
        try {
            PortServer foundServer = null;
            Iterator iterator = serverManager.servers.iterator();

            while (iterator.hasNext()) {
                PortServer server = (PortServer) iterator.next();
                if (Intrinsics.areEqual(server.getName(), interfaceName) && server.getRequestedPort() == port) {
                    foundServer = server;
                    break;
                }
            }

            if (foundServer != null) {
                ServerManager.logger.logWarning("isServerRunning", "[" + port + "] Server already added for interface " + interfaceName + ", running on port " + foundServer.getPort());
                running = foundServer.isRunning();
            } else {
                running = false;
                ServerManager.logger.logInfoVerbose("isServerRunning", "No matching server found running on port " + port);
            }
        } finally {
            lock.unlock();
        }

        logger.logError("isServerRunning", "[interfaceName] " + interfaceName + "[port] " + port + "[isRunning] " + running);
        return running;
    }

    public static void notifyNicAdded(String interfaceName, String ip) {
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
        Intrinsics.checkNotNullParameter(ip, "ip");
        // The mask is fixed; whatever the interface really uses, new records always get
        // 255.255.255.0.
        String str_SUBNET_MASK = "255.255.255.0";

        if (networkInterfaceManager == null) {
            logger.logError("notifyNicAdded", "used before start/after stop network layer!");
        } else {
            NetworkInterfaceManager.logger.logInfoVerbose("notifyNicAdded", StringFormat.buildParts("ifaceName : ", interfaceName, ", ip : ", ip, ", subnetMask : ").append(str_SUBNET_MASK).toString());
            // An empty interface name or IP leaves all state unchanged.
            if (interfaceName.length() == 0 || ip.length() == 0 || str_SUBNET_MASK.length() == 0) {
                return;
            }


            ipUtils.getClass();
            boolean isIpv6 = IpAddressUtil.isIpv6(ip);

            // The list is copied while holding its monitor, and the isSameSubnet calls below run
            // on the copy outside the lock.
            InterfaceStatus status = null;
            ArrayList<InterfaceAddress> availableInterfaces = null;
            synchronized (networkInterfaceManager.availableInterfaces) {
                if (networkInterfaceManager.availableInterfaces.isEmpty()) {
                    status = InterfaceStatus.INTERFACE_NOT_FOUND;
                } else {
                    availableInterfaces = new ArrayList<>(networkInterfaceManager.availableInterfaces);
                }
            }

            if (availableInterfaces != null) {
                // Only the first entry with this name decides the status. The status is EXIST when
                // that entry's address counts as the same under isSameSubnet, DIFFERENT_IPADDRESS
                // otherwise, and NOT_FOUND when no entry has the name or the list is empty.
                for (InterfaceAddress interfaceAddress : availableInterfaces) {
                    if (Intrinsics.areEqual(interfaceAddress.interfaceName, interfaceName)) {
                        status = isSameSubnet(interfaceAddress.ipAddress, ip) ? InterfaceStatus.INTERFACE_EXIST : InterfaceStatus.INTERFACE_DIFFERENT_IPADDRESS;
                        break;
                    }
                }
                if (status == null) {
                    status = InterfaceStatus.INTERFACE_NOT_FOUND;
                }
            }

            if (InterfaceStatus.INTERFACE_NOT_FOUND == status || InterfaceStatus.INTERFACE_DIFFERENT_IPADDRESS == status) {
                if (InterfaceStatus.INTERFACE_DIFFERENT_IPADDRESS == status) {
                    networkInterfaceManager.notifyNicRemoved(interfaceName);
                }

                InterfaceAddress newAddress = new InterfaceAddress(interfaceName, ip, "255.255.255.0");


                synchronized (networkInterfaceManager.availableInterfaces) {
                    networkInterfaceManager.availableInterfaces.add(newAddress);
                }

                setIpVersion(interfaceName, isIpv6);

                networkInterfaceManager.addSelectedInterface(interfaceName);

                networkInterfaceManager.notifyNicEvent(NicEvent.NIC_ADDED, interfaceName);

            } else {
                // For an interface already known with the same address, only the IP version and
                // the selection are refreshed, and no NIC event is fired.
                setIpVersion(interfaceName, isIpv6);
                networkInterfaceManager.addSelectedInterface(interfaceName);
            }
        }
    }

    /**
     * A handler already present, as judged by contains, is not added again, so one unregister call
     * removes it.
     */
    public static final void registerTcpRequestListener(RequestHandler delegate) {
        if (callbackHandler == null) {
            logger.logError("registerTCPRequestListener", "used before start/after stop network layer!");
            return;
        }

        synchronized (callbackHandler.activeSessions) {
            if (!callbackHandler.activeSessions.contains(delegate)) {
                callbackHandler.activeSessions.add(delegate);
            }
        }
    }

    /**
     * UDP counterpart, with the same duplicate rule and a non-null requirement on the delegate.
     */
    public static final void registerUdpRequestListener(UdpRequestListener delegate) {
        Intrinsics.checkNotNullParameter(delegate, "obj");
        if (callbackHandler == null) {
            logger.logError("registerUDPRequestListener", "used before start/after stop network layer!");
            return;
        }

        synchronized (callbackHandler.pendingSessions) {
            if (!callbackHandler.pendingSessions.contains(delegate)) {
                callbackHandler.pendingSessions.add(delegate);
            }
        }
    }

    /**
     * The stored version is logged before the entry is removed; an interface with no entry only
     * logs a warning.
     */
    public static void removeIpVersion(String iface) {
        Intrinsics.checkNotNullParameter(iface, "iface");
        boolean containsKey = ipVersions.containsKey(iface);
        if (containsKey) {
            String str = iface + " : " + (isIpv6(iface) ? "IPv6" : "IPv4");
            logger.logInfoVerbose("removeIpVersion", str);
            ipVersions.remove(iface);

        } else {
            logger.logWarning("removeIpVersion", "IP version for " + iface + " interface has not been set!");
        }
    }

    public static final void removeServer(int port) {
        if (serverManager == null) {
            logger.logError("removeServer", "used before start/after stop network layer!");
            return;
        }
        // Filled by the callback passed to forEach below, then removed in one removeAll call while
        // the lock is still held.
        ArrayList<IpInfo> removables = new ArrayList<>();

        ReentrantLock lock = serverManager.lock;
        lock.lock();
        ArrayList<IpInfo> configs = serverManager.interfaceConfigs;
        try {
            // Matches are collected first and removed afterwards, because removing while forEach
            // runs would throw ConcurrentModificationException. Every config on this port is
            // removed, whatever its IP, and the servers running for it are stopped.
            configs.forEach(new ConsumerDispatcher(2, new ServerRemovalCallback(port, serverManager, removables)));
            configs.removeAll(removables);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes every occurrence of "%" + pattern and then of "+" + pattern. For example,
     * "fe80::1%eth0" with "eth0" gives "fe80::1". The pattern is compiled as a regular expression
     * exactly as given.
     */
    public static String stripPattern(String input, String pattern) {
        String string = "%" + pattern;
        Intrinsics.checkNotNullParameter(string, "pattern");
        Pattern compile = Pattern.compile(string);
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        Intrinsics.checkNotNullParameter(input, "input");
        String replaceAll = compile.matcher(input).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        String str2 = "\\+" + pattern;
        Intrinsics.checkNotNullParameter(str2, "pattern");
        Pattern compile2 = Pattern.compile(str2);
        Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
        String replaceAll2 = compile2.matcher(replaceAll).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll2, "replaceAll(...)");
        return replaceAll2;
    }

    /**
     * A wildcard local address fans the send out over the selected interfaces; any other local
     * address sends once from that address. Starts as AS_FAILURE, which is returned when the layer
     * is stopped, multicasting is disabled or no interface matches.
     */
    public static final ErrorCode sendMulticastPacket(String multicastIp, String localIpAddr, String eventPacket) {
        ErrorCode result = ErrorCode.AS_FAILURE;

        if (clientManager == null) {
            logger.logError("sendMulticastPacket", "used before start/after stop network layer!");
            result = ErrorCode.AS_FAILURE;
        } else {
            // A null local address or packet throws here, before the switch.
            Intrinsics.checkNotNull(localIpAddr);
            Intrinsics.checkNotNull(eventPacket);

            if (!clientManager.enabled) {
                ClientManager.LOG.logError("sendMulticastPacket", "Multicasting is disabled by application");
                result = ErrorCode.AS_FAILURE;
            } else {

                switch (localIpAddr) {
                    case "0.0.0.0":
                    case "::":
                    case "0:0:0:0:0:0:0:0":
                        List<InterfaceAddress> networkAddresses = clientManager.networkInterface.getSelectedNetworkInfos();

                        ArrayList<InterfaceAddress> targetAddresses = new ArrayList<>();
                        Iterator iterator = networkAddresses.iterator();
                        while (iterator.hasNext()) {
                            InterfaceAddress address = (InterfaceAddress) iterator.next();
                            ipUtils.getClass();
                            // An interface is used when containsIp or matchesAny links the
                            // wildcard to its address; the first loop only collects matches.
                            if (IpAddressUtil.containsIp(localIpAddr, address.ipAddress) || IpAddressUtil.matchesAny(localIpAddr, address.ipAddress)) {
                                targetAddresses.add(address);
                            }
                        }

                        Iterator secondIterator = targetAddresses.iterator();
                        while (secondIterator.hasNext()) {
                            InterfaceAddress address = (InterfaceAddress) secondIterator.next();
                            // Each send overwrites result, so the caller sees the outcome of the
                            // last interface only. For example, a failure followed by a success
                            // returns AS_SUCCESS.
                            result = clientManager.sendMulticastPacket(address.ipAddress, multicastIp, eventPacket);
                        }
                        break;

                    default:
                        result = clientManager.sendMulticastPacket(localIpAddr, multicastIp, eventPacket);
                        break;
                }

            }
        }
        return result;
    }

    /**
     * Sends synchronously on a temporary session that has no response handler and no callback
     * handler. The session is registered in clients for the duration of the call and is covered by
     * a TimeoutTask scheduled with 30000. Checked ErrorExceptions reach the caller unchecked
     * through sneakyThrow.
     */
    public static final void sendSyncTcpPacket(int port, String msg, String eventPacket) {
        Intrinsics.checkNotNullParameter(eventPacket, "eventPacket");
        if (clientManager == null) {
            throw sneakyThrow(new ErrorException(ErrorCode.AS_NL_NOT_INITIALIZED, "sendSyncTCPPacket", "used before start/after stop network layer!"));
        }

        // The id comes from the same counter as sendTcpHttpPacket and is raised under the same
        // monitor.
        ArrayList<OutgoingTcpSession> clients = clientManager.clients;
        int stateId;
        synchronized (clients) {
            stateId = clientManager.state + 1;
            clientManager.state = stateId;
        }
        SafeThreadPoolExecutor executor = clientManager.executor;
        Intrinsics.checkNotNull(executor);
        OutgoingTcpSession tcpSession = new OutgoingTcpSession(stateId, eventPacket, executor, clientManager, null, null);

        synchronized (clientManager.clients) {
            clientManager.clients.add(tcpSession);
        }

        // The scheduler singleton is created lazily with double-checked locking on its class, so
        // concurrent first callers create one instance.
        if (NotificationScheduler.instance == null) {
            synchronized (NotificationScheduler.class) {
                if (NotificationScheduler.instance == null) {
                    NotificationScheduler.instance = new NotificationScheduler();
                }
            }
        }
        NotificationScheduler scheduler = NotificationScheduler.instance;
        Intrinsics.checkNotNull(scheduler);
        TimeoutTask timeoutTask = new TimeoutTask(tcpSession);
        scheduler.schedule(30000, timeoutTask);
        try {
            tcpSession.sendSyncRequest(port, msg, eventPacket);
        } catch (ErrorException exception) {
            throw sneakyThrow(exception);
        } finally {
            timeoutTask.cancel();
            tcpSession.stop();
            synchronized (clientManager.clients) {
                clientManager.clients.remove(tcpSession);
            }
        }
    }

    /**
     * Expects a session that is already registered in clientManager.clients, such as one returned
     * by sendTcpHttpPacket, because a failed connect removes it from that list.
     */
    public static final void connectTcp(OutgoingTcpSession session, String destIp, int destPort) throws ErrorException {
        Intrinsics.checkNotNullParameter(destIp, "ipAddress");

        if (clientManager == null) {
            throw sneakyThrow(new ErrorException(ErrorCode.AS_NL_NOT_INITIALIZED, "sendTCPHTTPPacket", "used before start/after stop network layer!"));
        }
        // A connect that could not be started removes and stops the session, and the caller gets
        // the error. A host that can't be reached is told to the session's listener (503).
        ErrorCode connectResult = session.connect(destPort, destIp);
        if (connectResult != ErrorCode.AS_SUCCESS) {
            synchronized (clientManager.clients) {
                clientManager.clients.remove(session);
            }
            session.stop();

            ClientManager.LOG.logError("sendTCPPacket", "TCP Unicasting failed!");
            throw sneakyThrow(new ErrorException(connectResult, "sendTCPPacket", "TCP Unicasting failed!"));
        }
        // On success the session stays registered in clients.
        ClientManager.LOG.logDebug("sendTCPPacket", "Connect TCP! Session[" + session.id + "]");
    }

    /**
     * Sends one datagram on a throwaway session with id -1 that is never added to
     * clientManager.clients. A non-success code from the send becomes an ErrorException carrying
     * that code.
     */
    public static final void sendUdpPacket(int port, String ipAddress, String eventPacket) throws ErrorException {
        Intrinsics.checkNotNullParameter(ipAddress, "ipAddress");
        Intrinsics.checkNotNullParameter(eventPacket, "packet");

        if (clientManager == null) {
            Object defaultInstance = OutgoingUdpSession.defaultInstance;
            String arg1 = "used before start/after stop network layer!";
            throw new ErrorException(ErrorCode.AS_NL_NOT_INITIALIZED, "sendUDPPacket", arg1);
        }

        Object defaultInstance = OutgoingUdpSession.defaultInstance;
        SafeThreadPoolExecutor executor = clientManager.executor;
        Intrinsics.checkNotNull(executor);
        OutgoingUdpSession clientSession = new OutgoingUdpSession(-1, executor, clientManager.serverManager);

        String address;
        ipUtils.getClass();
        // The local wildcard follows the destination's family: "in6addr_any" for an IPv6
        // destination and "INADDR_ANY" otherwise, the same names getConfiguredTcpPorts filters
        // out.
        if (IpAddressUtil.isIpv6(ipAddress)) {
            address = "in6addr_any";
        } else {
            address = "INADDR_ANY";
        }
        ErrorCode result = clientSession.sendPacket(port, address, ipAddress, eventPacket);
        if (result != ErrorCode.AS_SUCCESS) {
            String message = "UDP Unicasting failed!";
            throw new ErrorException(result, "sendUnicastPacket", message);
        }
    }

    /**
     * Overwrites any earlier entry for the interface, so the last call wins.
     */
    public static void setIpVersion(String iface, boolean isIpv6) {
        Intrinsics.checkNotNullParameter(iface, "iface");
        String message = iface + " : " + (isIpv6 ? "IPv6" : "IPv4");
        logger.logInfoVerbose("setIpVersion", message);
        ipVersions.put(iface, isIpv6);
    }

    public static final synchronized void startNetworkLayer() {
        // A second call while started returns without building anything; the class monitor keeps
        // concurrent calls from both building managers.
        if (isInitialized()) {
            return;
        }
        initialized = true;

        callbackHandler = new CallbackHandler();

        // The interface manager is built before the server manager, which takes it in its
        // constructor, and both before the client manager, which needs both.
        networkInterfaceManager = new NetworkInterfaceManager();

        serverManager = new ServerManager(networkInterfaceManager);

        // Registers the server manager as the interface manager's listener; stopNetworkLayer
        // clears this link before shutting the servers down.
        networkInterfaceManager.serverListener = serverManager;

        clientManager = new ClientManager(serverManager, networkInterfaceManager);

        // The managers get their thread pools only after they have been constructed. The callback
        // handler gets three fixed pools of 10 threads, the server manager three bounded pools of
        // 8 and the client manager a fixed pool of 20.
        callbackHandler.primaryHandler = ExecutorFactory.newFixedPool(10, "CallbackHandler_tcpRequestHandler");
        callbackHandler.secondaryHandler = ExecutorFactory.newFixedPool(10, "CallbackHandler_udpRequestHandler");
        callbackHandler.executor = ExecutorFactory.newFixedPool(10, "CallbackHandler_tcpResponseHandler");

        serverManager.tcpExecutor = ExecutorFactory.newBoundedPool(8, "ServerManager_tcpServer");
        serverManager.udpExecutor = ExecutorFactory.newBoundedPool(8, "ServerManager_udpServer");
        serverManager.multicastExecutor = ExecutorFactory.newBoundedPool(8, "ServerManager_multicastServer");
        serverManager.context = callbackHandler;

        clientManager.executor = ExecutorFactory.newFixedPool(20, "ClientManager");


        logger.logInfoVerbose("startNetworkLayer", "Network layer started successfully!");
    }

    public static final synchronized void stopNetworkLayer() {
        // Calling stop when not started does nothing.
        if (!isInitialized()) {
            return;
        }
        logger.logInfoVerbose("stopNetworkLayer", "Calling StopClientThreads");

        // Client sessions are stopped first. The interface listener is then detached so that
        // interface events stop reaching the server manager while it shuts down.
        clientManager.stopAll();

        logger.logInfoVerbose("stopNetworkLayer", "StopClientThreads done");

        networkInterfaceManager.serverListener = null;


        logger.logInfoVerbose("stopNetworkLayer", "Calling stopServerThreads");

        serverManager.shutdown();


        logger.logInfoVerbose("stopNetworkLayer", "Calling stop on NetworkInterface");

        // The interface manager's executor gets up to 3 seconds to finish before the callback
        // pools are stopped.
        networkInterfaceManager.executorService.shutdownAndAwaitTermination(3, TimeUnit.SECONDS);


        logger.logInfoVerbose("stopNetworkLayer", "Calling StopCallback handler threads");

        // shutdownNow interrupts callbacks still running on these pools rather than waiting for
        // them.
        if (callbackHandler.primaryHandler != null) {
            callbackHandler.primaryHandler.shutdownNow();
        }
        if (callbackHandler.secondaryHandler != null) {
            callbackHandler.secondaryHandler.shutdownNow();
        }
        if (callbackHandler.executor != null) {
            callbackHandler.executor.shutdownNow();
        }

        // After the fields are nulled, every method here takes its not-initialized path.
        // initialized is cleared last, and ipVersions is left as it is.
        clientManager = null;
        serverManager = null;
        networkInterfaceManager = null;
        callbackHandler = null;
        initialized = false;

        logger.logInfoVerbose("stopNetworkLayer", "Exit");

    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs once when the class loads, so the logger, the version map and the utility instance
        // exist before the network layer is ever started.
        logger = LoggerFactory.getLogger("NetworkLayer", "UPNP");
        ipVersions = new ConcurrentHashMap<>();
        ipUtils = new IpAddressUtil();
    }
}
