package upnp.server;

import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;
import errors.ErrorCode;
import logging.LoggerFactory;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.RejectedExecutionException;

/**
 * Sends one datagram (an SSDP search, response or notification) from a given local address. The
 * socket is opened here, bound to the local address on any port, and the send itself runs on the
 * executor (SessionTask kind 0), which closes the socket afterwards.
 */
public final class OutgoingUdpSession {
    public static final AppLogger LOG = LoggerFactory.getLogger("OutgoingUdpSession", "UPNP");

    /** Kotlin's companion object; callers only touch it before creating a session. */
    public static final Object lock = new Object();
    public static final Object defaultInstance = lock;

    public final int sessionId;
    public final SafeThreadPoolExecutor executor;
    public final ServerManager serverManager;

    public OutgoingUdpSession(int sessionId, SafeThreadPoolExecutor executor, ServerManager serverManager) {
        this.sessionId = sessionId;
        this.executor = executor;
        this.serverManager = serverManager;
    }

    /**
     * Sends packet to destIp:port from localIp, where "INADDR_ANY" and "in6addr_any" stand for the
     * wildcard address. Only opening the socket can fail here; a failed send is logged by the
     * task.
     */
    public final ErrorCode sendPacket(int port, String localIp, String destIp, String packet) {
        DatagramSocket socket;
        try {
            InetAddress localAddress;
            if ("INADDR_ANY".equals(localIp) || "in6addr_any".equals(localIp)) {
                localAddress = null;
            } else {
                localAddress = InetAddress.getByName(localIp);
            }
            socket = new DatagramSocket(0, localAddress);
        } catch (SocketException | UnknownHostException e) {
            LOG.logErrorWithThrowable("sendPacket", "[" + sessionId + "] Couldn't open socket on " + localIp, e);
            return ErrorCode.AS_NL_BIND_SOCKET_ERROR;
        }
        InetSocketAddress destination;
        try {
            destination = new InetSocketAddress(destIp, port);
        } catch (IllegalArgumentException e) {
            socket.close();
            LOG.logError("sendPacket", "[" + sessionId + "] Invalid destination " + destIp + ":" + port);
            return ErrorCode.AS_NL_SOCKET_ERROR;
        }
        try {
            this.executor.submit(new SessionTask(socket, this, destination, packet, 0));
        } catch (RejectedExecutionException e) {
            socket.close();
            LOG.logError("sendPacket", "[" + sessionId + "] Task submitted after executor service shutdown!");
            return ErrorCode.AS_NL_SOCKET_ERROR;
        }
        return ErrorCode.AS_SUCCESS;
    }
}
