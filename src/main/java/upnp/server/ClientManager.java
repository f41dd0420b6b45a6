/*
 * Keeps a lock-guarded list of client sessions that share one executor. It sends SSDP multicast
 * packets through short-lived UDP sessions. Sessions are torn down one at a time when they report
 * back through handleEvent, or all together in stopAll. The executor field must be set before
 * sendMulticastPacket is called, and stopAll shuts the executor down before emptying the list.
 */
package upnp.server;

import app.util.NetworkSettings;
import errors.ErrorCode;
import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;
import logbuffer.LogConfig;
import app.util.AppLogger;
import app.util.IpAddressUtil;
import app.util.SafeThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Iterator;

public final class ClientManager implements NetworkEventHandler {
    public static final AppLogger LOG;
    /**
     * Null until assigned outside the constructor; sendMulticastPacket fails its not-null check if
     * called first, while stopAll tolerates null.
     */
    public SafeThreadPoolExecutor executor;
    public final ServerManager serverManager;
    public final NetworkInterfaceManager networkInterface;
    public final IpAddressUtil ipAddressUtil;
    /**
     * Holds Stoppable sessions; every read or change below is synchronized on the list itself.
     */
    public final ArrayList clients;
    public int state;
    public final boolean enabled;

    static {
        LogConfig logConfig = AppLogger.eventLog;
        LOG = LoggerFactory.create("ClientManager", "UPNP");
    }

    public ClientManager(ServerManager serverManager, NetworkInterfaceManager networkInterface) {
        Intrinsics.checkNotNullParameter(serverManager, "serverManager");
        Intrinsics.checkNotNullParameter(networkInterface, "networkInterface");
        this.serverManager = serverManager;
        this.networkInterface = networkInterface;
        this.ipAddressUtil = new IpAddressUtil();
        this.clients = new ArrayList();
        this.state = 2;
        this.enabled = true;
    }

    /**
     * Builds a fresh OutgoingUdpSession on each call and sends to the SSDP port from
     * NetworkSettings; a non-success code is logged and still returned to the caller.
     */
    public final ErrorCode sendMulticastPacket(String ipAddress, String interfaceName, String packet) {
        Intrinsics.checkNotNullParameter(ipAddress, "ipAddress");
        Intrinsics.checkNotNullParameter(packet, "packet");
        Object lock = OutgoingUdpSession.lock;
        SafeThreadPoolExecutor executor = this.executor;
        Intrinsics.checkNotNull(executor);
        ServerManager serverManager = this.serverManager;
        ErrorCode send = new OutgoingUdpSession(0, executor, serverManager).sendPacket(NetworkSettings.ssdpPort(), ipAddress, interfaceName, packet);
        if (ErrorCode.AS_SUCCESS != send) {
            LOG.logError("sendMulticastPacket", "Multicasting failed!");
        }
        return send;
    }

    @Override
    public final void handleEvent(Stoppable stoppable) {
        // The removal happens under the list lock, but stop() is called after the lock is
        // released, so stopping a session does not hold up other users of the list.
        synchronized (this.clients) {
            ArrayList arrayList = this.clients;
            Intrinsics.checkNotNull(stoppable);
            arrayList.remove(stoppable);
        }
        stoppable.stop();
    }

    public final void stopAll() {
        SafeThreadPoolExecutor safeThreadPoolExecutor = this.executor;
        if (safeThreadPoolExecutor != null) {
            // Shutting the executor down first stops it from taking new work while the sessions
            // are being stopped.
            safeThreadPoolExecutor.shutdownNow();
        }
        synchronized (this.clients) {
            Iterator it = this.clients.iterator();
            while (it.hasNext()) {
                Stoppable stoppable = (Stoppable) it.next();
                // Only OutgoingTcpSession entries get stop(); any other Stoppable entry is dropped
                // by clear() without being stopped.
                OutgoingTcpSession outgoingTcpSession = stoppable instanceof OutgoingTcpSession ? (OutgoingTcpSession) stoppable : null;
                if (outgoingTcpSession != null) {
                    outgoingTcpSession.stop();
                }
            }
            this.clients.clear();
        }
        LOG.logInfoVerbose("stopClientThreads", "exit");
    }
}
