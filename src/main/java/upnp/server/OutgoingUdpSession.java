package upnp.server;

import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;
import errors.ErrorCode;
import logging.LoggerFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.RejectedExecutionException;

/**
 * Sends one datagram (an SSDP search, response or notification) from a given local address. When a
 * UDP server runs on that address the datagram leaves from its socket, so that answers reach it;
 * otherwise a socket is opened here, bound to the local address on any port, and the send itself
 * runs on the executor (SessionTask kind 0), which closes the socket afterwards.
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
        // A search must leave from the UDP server of its interface: the answers come back to the
        // search's source port, where that server receives them.
        DatagramSocket serverSocket = findServerSocket(localIp);
        if (serverSocket != null) {
            return sendFromServer(serverSocket, port, destIp, packet);
        }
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

    /** The socket of a running UDP server bound to localIp, or null when there is none. */
    private DatagramSocket findServerSocket(String localIp) {
        if (serverManager == null || localIp == null || "INADDR_ANY".equals(localIp) || "in6addr_any".equals(localIp)) {
            return null;
        }
        serverManager.lock.lock();
        try {
            for (Object server : serverManager.servers) {
                if (server instanceof UdpServer) {
                    UdpServer udpServer = (UdpServer) server;
                    DatagramSocket socket = udpServer.socket;
                    if (localIp.equals(udpServer.ipAddress) && socket != null && !socket.isClosed()) {
                        return socket;
                    }
                }
            }
            return null;
        } finally {
            serverManager.lock.unlock();
        }
    }

    /** Sends on the executor from the server's socket, which stays open for its server. */
    private ErrorCode sendFromServer(DatagramSocket socket, int port, String destIp, String packet) {
        InetSocketAddress destination;
        try {
            destination = new InetSocketAddress(destIp, port);
        } catch (IllegalArgumentException e) {
            LOG.logError("sendPacket", "[" + sessionId + "] Invalid destination " + destIp + ":" + port);
            return ErrorCode.AS_NL_SOCKET_ERROR;
        }
        byte[] bytes = packet.getBytes(StandardCharsets.UTF_8);
        try {
            this.executor.submit(() -> {
                try {
                    socket.send(new DatagramPacket(bytes, bytes.length, destination));
                } catch (IOException e) {
                    LOG.logErrorWithThrowable("sendPacket", "[" + sessionId + "] failed to send the datagram!", e);
                }
            });
        } catch (RejectedExecutionException e) {
            LOG.logError("sendPacket", "[" + sessionId + "] Task submitted after executor service shutdown!");
            return ErrorCode.AS_NL_SOCKET_ERROR;
        }
        return ErrorCode.AS_SUCCESS;
    }
}
