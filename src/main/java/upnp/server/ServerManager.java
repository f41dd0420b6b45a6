/*
 * Owns the running port servers and the port configurations recorded for them, all guarded by one
 * ReentrantLock. Network events drive it: for an added interface, servers are started from the
 * stored TCP, UDP and multicast configurations through configureServer and createServer, which
 * picks the class in newServer, starts it and records it; a removed interface loses its
 * configurations and servers. The start methods, createServer and stopAll take the lock while a
 * caller already holds it, so it must stay reentrant. shutdown stops everything and clears the
 * callback given to later servers.
 */
package upnp.server;

import app.util.NetworkSettings;
import com.samsung.android.upnp.common.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import upnp.event.ChangeListener;
import logging.LoggerFactory;
import errors.ErrorCode;
import transport.Protocol;
import app.util.AppLogger;
import app.util.IpAddressUtil;
import app.util.SafeThreadPoolExecutor;

public final class ServerManager implements ChangeListener {
    public static final AppLogger logger = LoggerFactory.create("ServerManager", "UPNP");
    public final NetworkInterfaceManager networkInterface;
    /**
     * createServer appends one entry for each TCP or UDP server it starts. startTcpServers and
     * startUdpServers read the entries whose address is "INADDR_ANY" or "in6addr_any" to start
     * matching servers on a new interface.
     */
    public final ArrayList interfaceConfigs;
    /**
     * Every server createServer has started, matched to interfaces through getName. stopAll stops
     * them without removing them; only shutdown and interface removal take them out.
     */
    public final ArrayList servers;
    public SafeThreadPoolExecutor tcpExecutor;
    public SafeThreadPoolExecutor udpExecutor;
    public SafeThreadPoolExecutor multicastExecutor;
    public final IpAddressUtil addressUtils;
    public final ReentrantLock lock;
    /**
     * Callback handed to each server newServer builds. TcpServer and UdpServer keep their own
     * final copy, so setting this to null affects only servers built later.
     */
    public CallbackHandler context;
    public final boolean multicastEnabled;

    public ServerManager(NetworkInterfaceManager networkIfc) {
        Intrinsics.checkNotNullParameter(networkIfc, "networkInterface");

        this.networkInterface = networkIfc;
        this.servers = new ArrayList();
        this.interfaceConfigs = new ArrayList();
        this.multicastEnabled = true;
        this.addressUtils = new IpAddressUtil();
        this.lock = new ReentrantLock();
    }

    @Override
    public void onNetworkChanged(NicEvent event, String interfaceName) {
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");

        // Ordinal 0 is handled as an added interface and 1 as a removed one; any other value
        // throws NoWhenBranchMatchedException.
        switch (event.ordinal()) {
            case 0:
                InterfaceAddress info = this.networkInterface.getNetworkInformationByName(interfaceName);
                if (info == null) {
                    ServerManager.logger.logInfoVerbose("onNetworkChanged", "Network Info Not found");
                    return;
                }

                this.lock.lock();

                try {
                    ArrayList currentServers = this.servers;

                    // A server already named after the interface means it was set up before, so
                    // the event is ignored; the early return still releases the lock through
                    // finally.
                    if (currentServers != null && !currentServers.isEmpty()) {
                        Iterator servIter = currentServers.iterator();

                        while (servIter.hasNext()) {
                            PortServer server = (PortServer) servIter.next();
                            if (Intrinsics.areEqual(server.getName(), interfaceName)) {
                                ServerManager.logger.logWarning("onNetworkChange", "server already exist on interface: " + interfaceName);
                                return;
                            }
                        }
                    }

                    ServerManager.logger.logInfoVerbose("onNetworkChanged", "NIC_ADDED " + interfaceName);
                    // Both start methods relock the held lock and draw only on interfaceConfigs,
                    // so with no matching entries nothing is started for the interface.
                    this.startTcpServers(info);
                    this.startUdpServers(info);
                } finally {
                    this.lock.unlock();
                }

                return;
            case 1:
                ServerManager.logger.logInfoVerbose("onNetworkChanged", "NIC_REMOVED");
                this.lock.lock();

                try {
                    // Configurations and servers for the interface are taken out first. The
                    // servers are then stopped from a separate list, so stop is never called while
                    // the servers list is being iterated; all of this happens under the lock.
                    Iterator configIter = this.interfaceConfigs.iterator();

                    while (configIter.hasNext()) {
                        IpInfo ipInfo = (IpInfo) configIter.next();
                        if (Intrinsics.areEqual(ipInfo.interfaceName, interfaceName)) {
                            configIter.remove();
                        }
                    }

                    ArrayList removedServers = new ArrayList();
                    Iterator serverIter = this.servers.iterator();

                    while (serverIter.hasNext()) {
                        PortServer server = (PortServer) serverIter.next();
                        if (Intrinsics.areEqual(server.getName(), interfaceName)) {
                            removedServers.add(server);
                            serverIter.remove();
                        }
                    }

                    Iterator stopIter = removedServers.iterator();

                    while (stopIter.hasNext()) {
                        PortServer server = (PortServer) stopIter.next();
                        Intrinsics.checkNotNull(server);
                        server.stop();
                    }
                } finally {
                    this.lock.unlock();
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public ErrorCode configureServer(int profile, Protocol protocol, InterfaceAddress netInfo, int port) {
        String mcAddress;
        // The group address is computed for every protocol, although only the multicast branch of
        // newServer uses it. It is the configured SSDP group for IPv4 and the FF05::C literal for
        // IPv6.
        if (!IpAddressUtil.isIpv6(netInfo.ipAddress)) {
            mcAddress = NetworkSettings.ssdpGroup();
        } else {
            mcAddress = "FF05::C";
        }

        return this.createServer(profile, protocol, netInfo, mcAddress, port);
    }

    public ErrorCode createServer(int profile, Protocol protocol, InterfaceAddress netInfo, String multicastAddress, int port) {
        this.lock.lock();

        ErrorCode skipped;

        try {
            // A multicast server is built only when IpAddressUtil.matchesIpv4 or matchesIpv6
            // accepts the group against the interface address. Otherwise the skip still reports
            // AS_SUCCESS, so callers log no failure.
            if (Protocol.UDP_MULTICAST == protocol && !(multicastAddress != null && netInfo.ipAddress != null
                    && (IpAddressUtil.matchesIpv4(multicastAddress, netInfo.ipAddress) || IpAddressUtil.matchesIpv6(multicastAddress, netInfo.ipAddress)))) {
                logger.logInfoVerbose("configureServerOnInterface", "[" + netInfo.interfaceName + "] skip multicast server " + multicastAddress);
                skipped = ErrorCode.AS_SUCCESS;
                return skipped;
            }

            Intrinsics.checkNotNull(multicastAddress);
            PortServer server = this.newServer(protocol, netInfo, port, multicastAddress);
            int properPort;
            if (protocol != Protocol.TCP && !this.multicastEnabled) {
                logger.logError("configureServerOnInterface", "Start of server blocked as multicasting is disabled");
                properPort = port;
            } else {
                try {
                    // start may bind a higher port than requested, and that returned port is the
                    // one recorded. A start failure returns AS_NL_BIND_SOCKET_ERROR, and the
                    // server is then neither recorded nor added.
                    properPort = server.start();
                } catch (ErrorException e) {
                    logger.logDebug("configureServerOnInterface", "Failed " + e.errorCode);
                    ErrorCode failure = ErrorCode.AS_NL_BIND_SOCKET_ERROR;
                    return failure;
                }
            }

            // Only TCP and UDP servers get a configuration entry; a multicast server is added to
            // servers alone.
            if (Protocol.UDP_MULTICAST != protocol) {
                this.interfaceConfigs.add(new IpInfo(netInfo.ipAddress, properPort, port, protocol, netInfo.interfaceName, profile));
            }

            this.servers.add(server);
            ErrorCode success = ErrorCode.AS_SUCCESS;
            return success;
        } finally {
            this.lock.unlock();
        }
    }

    public PortServer newServer(Protocol protocol, InterfaceAddress netInfo, int port, String multicastAddress) {
        // The class is chosen by Protocol ordinal: 0 builds a TcpServer, 1 a UdpServer and 2 a
        // MulticastServer, which receives the same port in two arguments.
        switch (protocol.ordinal()) {
            case 0:
                return new TcpServer(netInfo, port, this.tcpExecutor, this.context);
            case 1:
                return new UdpServer(netInfo, port, this.udpExecutor, this.context);
            case 2:
                Intrinsics.checkNotNull(multicastAddress);
                return new MulticastServer(netInfo, port, multicastAddress, port, this.multicastExecutor, this.context);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public void startTcpServers(InterfaceAddress netInfo) {
        this.lock.lock();

        try {
            int i = 0;
            // size is read once, so entries that configureServer appends during the loop are not
            // revisited. Indexing rather than an iterator also keeps those appends from raising
            // ConcurrentModificationException. Example: with two entries, the second a wildcard
            // TCP one, the call for it appends a third entry, and the loop still stops after index
            // 1.
            for (int size = this.interfaceConfigs.size(); i < size; ++i) {

                IpInfo ipInfo = (IpInfo) this.interfaceConfigs.get(i);

                // Only wildcard-address TCP entries are copied onto the interface, each asking for
                // the entry's configuredPort.
                if (Intrinsics.areEqual(ipInfo.ipAddress, "INADDR_ANY") || Intrinsics.areEqual(ipInfo.ipAddress, "in6addr_any")) {
                    if (Protocol.TCP == ipInfo.protocol && ErrorCode.AS_SUCCESS != this.configureServer(ipInfo.profile, ipInfo.protocol, netInfo, ipInfo.configuredPort)) {
                        logger.logError("startTcpServers", "Configure TCP Server On Interface failed.");
                    }
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    public void startUdpServers(InterfaceAddress netInfo) {
        this.lock.lock();

        try {
            int i = 0;
            int size = this.interfaceConfigs.size();

            while (i < size) {
                IpInfo ipInfo = (IpInfo) this.interfaceConfigs.get(i);
                if (Intrinsics.areEqual(ipInfo.ipAddress, "INADDR_ANY") || Intrinsics.areEqual(ipInfo.ipAddress, "in6addr_any")) {
                    if (Protocol.UDP == ipInfo.protocol && ErrorCode.AS_SUCCESS != this.configureServer(ipInfo.profile, ipInfo.protocol, netInfo, ipInfo.configuredPort)) {
                        logger.logError("startUdpServers", "Configure Udp Server On Interface failed.");
                    }
                }

                // Multicast entries are replayed whatever their address, passing the stored
                // ipAddress as the group and NetworkSettings.ssdpPort as the port. createServer
                // still skips any pair that neither IpAddressUtil check accepts.
                if (Protocol.UDP_MULTICAST == ipInfo.protocol && ErrorCode.AS_SUCCESS != this.createServer(ipInfo.profile, ipInfo.protocol, netInfo, ipInfo.ipAddress, NetworkSettings.ssdpPort())) {
                    logger.logError("startUdpServers", "Configure Multicast Server On Interface failed.");
                }

                ++i;
            }
        } finally {
            this.lock.unlock();
        }

    }

    public void stopAll() {
        this.lock.lock();

        try {
            // Servers remain in the list after stopping; shutdown clears it.
            for (Object server : this.servers) {
                PortServer portServer = (PortServer) server;
                portServer.stop();
            }
        } finally {
            this.lock.unlock();
        }

        logger.logInfoVerbose("stopServerSockets", "finish");
    }

    public void shutdown() {
        this.lock.lock();

        try {
            // Cleared first, under the lock, so no server built afterwards gets a callback. Each
            // executor that exists is shut down with shutdownNow only after every server has
            // stopped.
            this.context = null;
            this.stopAll();
            this.servers.clear();

            if (this.tcpExecutor != null) {
                this.tcpExecutor.shutdownNow();
            }

            if (this.udpExecutor != null) {
                this.udpExecutor.shutdownNow();
            }

            if (this.multicastExecutor != null) {
                this.multicastExecutor.shutdownNow();
            }

            logger.logInfoVerbose("stopServerThreads", "exit");
        } finally {
            this.lock.unlock();
        }
    }
}
