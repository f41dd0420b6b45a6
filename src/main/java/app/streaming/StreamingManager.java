/*
 * Static entry points to one shared StreamingManager2, kept alive by a reference count. The first
 * init creates it and the last matching terminate shuts it down. In between, these methods list
 * session identifiers, open outgoing client sessions by host and port, and start or stop groups of
 * listening servers on the active network interfaces. Each static method throws if init has never
 * run. The manager's sessions map and profiles list each serve as their own lock, while init and
 * terminate are synchronized on INSTANCE.
 */
package app.streaming;

import android.text.TextUtils;

import app.solsalix.server.FtcpTransferManager;
import app.upnp2.CpDiscovery;
import app.util.AppLogger;

import codec.AcceptResultCodec;

import com.samsung.android.upnp.common.ErrorException;

import errors.ErrorCode;

import ftd.streaming.StreamingClientManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import logging.LoggerFactory;

import upnp.server.InterfaceAddress;
import upnp.server.NetworkInterfaceManager;
import upnp.server.NetworkLayer;

import strings.StringFormat;

import transfer.task.RunnableTask;

import upnp.UpnpManager;

public final class StreamingManager {

    public static final AppLogger LOG = LoggerFactory.getLogger("StreamingApi", "UPNP");
    /**
     * When discovery is enabled, init installs this as the discovery manager and the last
     * terminate removes it.
     */
    public static final AcceptResultCodec lock = new AcceptResultCodec(13);

    /**
     * Set by init when the count goes from 0 to 1. terminate does not clear it, so the next first
     * init replaces it with a new manager.
     */
    public static StreamingManager2 streamingManager;
    /**
     * Count of init calls not yet matched by terminate, changed only inside the synchronized init
     * and terminate.
     */
    public static int refCount;

    public static final StreamingManager INSTANCE = new StreamingManager();

    public static ArrayList getSessionIds() throws ErrorException {
        StreamingManager2 sStreamingManager = streamingManager;
        if (sStreamingManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sStreamingManager");
            throw null;
        }

        // Keys are session tags or host strings, so a host reported both by an outgoing session
        // and by a server appears once. The Direction values are dropped; only the keys are
        // returned, in HashMap order.
        HashMap hashMap = new HashMap();
        synchronized (sStreamingManager.sessions) {

            for (OutgoingSession outgoingSession : (Collection<OutgoingSession>) sStreamingManager.sessions.values()) {
                String sessionTag = outgoingSession.sessionTag;
                Intrinsics.checkNotNull(sessionTag);
                // Sessions with an empty tag are left out; a null tag makes checkNotNull throw.
                if (sessionTag.length() == 0) {
                    continue;
                } else {
                    hashMap.put(sessionTag, Direction.OUTGOING);
                }
            }
        }

        // The sessions lock is released before the profiles lock is taken.
        synchronized (sStreamingManager.profiles) {
            Iterator it = sStreamingManager.profiles.iterator();

            while (it.hasNext()) {
                for (StreamingServer streamingServer : (ArrayList<StreamingServer>) ((ServerConfigInfo) it.next()).connections) {
                    Intrinsics.checkNotNull(streamingServer);
                    hashMap.putAll(streamingServer.getSessionHosts());
                }
            }
        }

        return new ArrayList(hashMap.keySet());
    }

    public static OutgoingSession startClient(
            StreamingClientManager clientManager, String host, int port)
            throws ErrorException {
        Intrinsics.checkNotNullParameter(host, "ipAddress");
        // Only negative ports are rejected here; a port above 65535 is caught when the socket
        // address is built below.
        if (port < 0) {
            throw new ErrorException(
                    ErrorCode.AS_SL_INVALID_PARAM, "startClient", "Invalid port or ipAddress");
        }

        StreamingManager2 sStreamingManager = streamingManager;
        if (sStreamingManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sStreamingManager");
            throw null;
        }
        // initThreadPools runs before the pools are read for the new session.
        sStreamingManager.initThreadPools();

        int nextThreadCount;
        OutgoingSession session;
        synchronized (sStreamingManager.sessions) {
            nextThreadCount = sStreamingManager.threadCount;
            // Example: with threadCount at 999, this session gets id 999 and the counter resets to
            // 101, so the next session gets 101.
            int i = nextThreadCount + 1;
            sStreamingManager.threadCount = i;
            // Session ids wrap around within 101..999.
            if (i == 1000) {
                sStreamingManager.threadCount = 101;
            }
        }

        StreamingManager2.LOG.logInfoVerbose(
                "startClient",
                StringFormat.format(
                        nextThreadCount, "Creating a new outgoing session! with id: [", "], ip : ",
                        host));

        session =
                new OutgoingSession(
                        sStreamingManager.incomingReadPool,
                        sStreamingManager.incomingWritePool,
                        clientManager,
                        nextThreadCount,
                        sStreamingManager);

        synchronized (sStreamingManager.sessions) {
            // The session enters the map under its id before any connection attempt.
            sStreamingManager.sessions.put(nextThreadCount, session);
        }

        ErrorCode result;
        AppLogger log = OutgoingSession.LOG;
        // The host becomes the session tag that getSessionIds reports.
        session.sessionTag = host;
        InetSocketAddress addr;

        try {
            // InetSocketAddress throws IllegalArgumentException for a port above 65535, and that
            // path ends in an ErrorException carrying AS_FAILURE.
            addr = new InetSocketAddress(host, port);
        } catch (IllegalArgumentException e) {
            log.logError(
                    "connect",
                    "Port parameter is outside the range or if the hostname parameter is null");
            result = ErrorCode.AS_FAILURE;
            StreamingManager2.LOG.logInfoVerbose(
                    "startClient",
                    "Connection attempt ended with the code: "
                            + result.name()
                            + " streaming session id: "
                            + nextThreadCount
                            + ", to server: "
                            + host);
            if (result != ErrorCode.AS_SUCCESS) {
                throw new ErrorException(result);
            }

            return session;
        }
        log.logDebug("connect", "Submitting connection task to " + addr + "...");
        RunnableTask client =
                new RunnableTask(
                        session,
                        4,
                        addr
                );
        // AS_SUCCESS below is set as soon as submit returns, without waiting for the connection
        // task's outcome.
        sStreamingManager.incomingReadPool.submit(client);
        result = ErrorCode.AS_SUCCESS;

        StreamingManager2.LOG.logInfoVerbose(
                "startClient",
                "Connection attempt ended with the code: "
                        + result.name()
                        + " streaming session id: "
                        + nextThreadCount
                        + ", to server: "
                        + host);
        if (result != ErrorCode.AS_SUCCESS) {
            throw new ErrorException(result);
        }

        return session;
    }

    public static ServerConfigInfo startServers(FtcpTransferManager transferManager)
            throws ErrorException {
        StreamingManager2 sStreamingManager = streamingManager;
        if (sStreamingManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sStreamingManager");
            throw null;
        }
        sStreamingManager.initThreadPools();
        String interfaceIp = null;
        if (!TextUtils.isEmpty(interfaceIp)) {
            NetworkInterfaceManager networkInterfaceManager =
                    NetworkLayer.networkInterfaceManager;
            if (networkInterfaceManager == null) {
                NetworkLayer.logger.logError(
                        "getNetworkInterfaceByIP", "used before start/after stop network layer!");
                throw new ErrorException(
                        ErrorCode.AS_SL_NO_INTERFACE_FOUND, "startServers",
                        "Network Info Not found for interface");
            }
            networkInterfaceManager.getNetworkInformationByIp(null);

            throw new NullPointerException();
        }

        StreamingManager2.LOG.logInfoVerbose(
                "startServers", "Got request to start on all interfaces.");
        // Servers start on every interface in this list; an empty list leaves a registered profile
        // with no servers.
        List returnList = NetworkLayer.getActiveSelectedNetworkInterfaces();
        ServerConfigInfo ci =
                new ServerConfigInfo("ALL_INTERFACES", transferManager);
        synchronized (sStreamingManager.profiles) {
            // The profile is registered before any server starts, so stopServers can remove it if
            // a start fails.
            sStreamingManager.profiles.add(ci);
        }

        for (Object nextInterface : returnList) {
            InterfaceAddress nextInterface2 = (InterfaceAddress) nextInterface;
            // Each start runs while this thread holds the profiles lock. stopServers in the
            // failure path takes that lock again, which Java monitors allow for the same thread.
            synchronized (sStreamingManager.profiles) {
                StreamingServer streamingServer =
                        new StreamingServer(
                                transferManager,
                                null,
                                nextInterface2,
                                54321,
                                sStreamingManager.outgoingReadPool,
                                sStreamingManager.outgoingWritePool);

                int port = 0;
                try {
                    port = streamingServer.start();
                    // Each successful start overwrites ci.port, so it ends up holding the port of
                    // the last server started.
                    ci.port = port;
                    ci.connections.add(streamingServer);
                } catch (ErrorException e) {
                    // The first failing interface aborts the loop; servers already started are
                    // stopped and the profile is unregistered.
                    stopServers(ci);
                    // The port in this message is 0 when start itself threw, since the assignment
                    // never happened.
                    throw new ErrorException(
                            ErrorCode.AS_SL_ACCEPT_FAILED, "startServers",
                            "startServers: " + e.errorCode + " port " + port);
                }
            }
        }

        return ci;
    }

    public static void stopServers(ServerConfigInfo serverConfigInfo) {
        // A null profile is ignored.
        if (serverConfigInfo != null) {
            StreamingManager2 sStreamingManager = streamingManager;
            if (sStreamingManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sStreamingManager");
                throw null;
            }

            StreamingManager2.LOG.logInfoBuffered(
                    "stopServers", "[enter] configurationServerInfo is " + serverConfigInfo);
            synchronized (sStreamingManager.profiles) {
                // The profile is removed and its servers stopped under one lock, but its
                // connections list is left as it was.
                sStreamingManager.profiles.remove(serverConfigInfo);

                ArrayList arrayList = serverConfigInfo.connections;
                Iterator iterator = arrayList.iterator();

                while (iterator.hasNext()) {
                    StreamingServer streamingServer = (StreamingServer) iterator.next();
                    Intrinsics.checkNotNull(streamingServer);
                    streamingServer.stop();
                }
            }
        }
    }

    /**
     * Each call adds a reference; only the first reference creates the shared manager.
     */
    public final synchronized void init() {
        int i = refCount;
        refCount = i + 1;

        // Example: the first call takes refCount from 0 to 1 and builds the manager; a second call
        // only raises it to 2.
        if (i == 0) {
            streamingManager = new StreamingManager2();
        }
        AcceptResultCodec event = lock;
        // The lowest bit of the module flags gates discovery; when it is set, every call
        // reinstalls the shared codec as the device list's discovery manager.
        boolean discoveryEnabled = (UpnpManager.upnpModuleFlags & 1) != 0;
        if (discoveryEnabled) {
            CpDiscovery cpDiscovery = UpnpManager.cpDiscovery;
            if (cpDiscovery == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sCpDiscovery");
                throw null;
            }
            cpDiscovery.deviceList.discoveryManager = event;
        }

        if (streamingManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sStreamingManager");
            throw null;
        }
    }

    public final synchronized void terminate() throws ErrorException {
        LOG.logDebug("terminateStreamingManager", "");

        int currentRefCount = refCount;
        // Calling terminate more times than init throws AS_SL_NOT_INITIALIZED and leaves the count
        // at 0.
        if (currentRefCount == 0) {
            throw new ErrorException(
                    ErrorCode.AS_SL_NOT_INITIALIZED, "terminateStreamingManager", "FAIL");
        }

        refCount = currentRefCount - 1;
        // Example: after two inits, the first terminate only lowers the count to 1. The second
        // clears the discovery manager and terminates the shared manager.
        if (refCount == 0) {
            boolean discoveryEnabled = (UpnpManager.upnpModuleFlags & 1) != 0;
            if (discoveryEnabled) {
                CpDiscovery discovery = UpnpManager.cpDiscovery;
                if (discovery == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sCpDiscovery");
                    throw null;
                }
                discovery.deviceList.discoveryManager = null;
            }

            StreamingManager2 sStreamingManager = streamingManager;
            if (sStreamingManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sStreamingManager");
                throw null;
            }
            sStreamingManager.terminate();
        }
    }
}
