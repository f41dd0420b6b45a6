/*
 * Listens for UDP datagrams on one port and, when the configured group address is multicast, joins
 * that group on the interface that owns the local IP. start opens the socket, sets its options,
 * joins the group and launches a kind 0 ServerThread. That thread reads packets from the shared
 * socket field and hands each one to the connections executor together with handler. stop
 * interrupts and joins that thread, leaves the group and closes the socket. start refuses to run
 * while socket is non-null, so its failure paths and a successful stop set the field back to null
 * before another start.
 */
package upnp.server;

import kotlin.jvm.internal.Intrinsics;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;
import com.samsung.android.upnp.common.ErrorException;
import logbuffer.LogConfig;
import errors.ErrorCode;
import logging.LoggerFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;

public final class MulticastServer implements PortServer {

    /**
     * Shared by this class and by the receive loop in ServerThread.
     */
    public static final AppLogger LOG;
    public final String multicastIp;
    public final String localIp;
    public final int port;
    /**
     * The constructor sets this equal to port, so getRequestedPort and getPort return the same
     * value.
     */
    public final int localPort;
    public final int multicastPort;
    public ServerThread serverThread;
    public final String interfaceName;
    public final SafeThreadPoolExecutor connections;
    public final CallbackHandler handler;
    /**
     * Null before start and after a successful stop; the receive thread reads it on every pass and
     * may replace it when it restarts the server.
     */
    public MulticastSocket socket;

    public MulticastServer(InterfaceAddress interfaceAddress, int port, String multicastIp, int multicastPort, SafeThreadPoolExecutor connections, CallbackHandler handler) {
        Intrinsics.checkNotNullParameter(multicastIp, "multicastIp");
        this.port = port;
        localIp = interfaceAddress.ipAddress;
        localPort = port;
        interfaceName = interfaceAddress.interfaceName;
        this.multicastIp = multicastIp;
        this.multicastPort = multicastPort;
        this.connections = connections;
        this.handler = handler;
    }

    @Override
    public final int getPort() {
        return port;
    }

    @Override
    public final String getName() {
        return interfaceName;
    }

    @Override
    public final int getRequestedPort() {
        return localPort;
    }

    @Override
    public final boolean isRunning() {

        boolean z = false;

        // Running means the socket exists, is open and is bound; each call also logs the full
        // endpoint state.
        if((socket != null) && (!socket.isClosed())) {
            Intrinsics.checkNotNull(socket);
            if(socket.isBound()) {
                z = true;
            }
        }

        String str = "[" + interfaceName + "] local port : " + port + ", multicastPort : " + multicastPort + ", isServerRunning : " + z + ", local ip : " + localIp + " multicastIp : " + multicastIp;

        LOG.logInfoVerbose("isServerRunning", str);
        return z;
    }

    @Override
    public final int start() throws ErrorException {

        String multicastIpCopy = multicastIp;
        int portCopy = port;
        String interfaceNamePreserved = interfaceName;

        // If socket is already open or duplicated server is started, error occur
        if(socket != null) {
            throw new ErrorException(ErrorCode.AS_NL_SOCKET_ERROR);
        }

        // A finite read timeout makes receive return every 250 ms so the loop can reach its
        // interrupt check, since an interrupt alone does not wake a blocked receive.
        try {
            // The socket binds to the wildcard address on this port, so it receives packets sent
            // to that port on any interface.
            socket = new MulticastSocket(portCopy);
            socket.setSoTimeout(0xFA); // Read wait for 250 msecs
        } catch (IOException ioe) {
            // Closing and nulling the socket here lets a later start pass the guard above.
            closeSocketOnError();
            // If the socket can't be opened, an error occurs
            throw new ErrorException(ErrorCode.AS_NL_SOCKET_ERROR, "start",
                    "[" + interfaceNamePreserved + "] Multicast Socket Open error: " + ioe.getMessage());
        }

        try {
            Intrinsics.checkNotNull(socket);
            socket.setReuseAddress(true);
        } catch (SocketException se) {
            closeSocketOnError();
            // If Socket option (reuseaddress) is failed, Error occurred
            throw new ErrorException(ErrorCode.AS_NL_SET_SOCKET_ERROR, "start",
                    "[" + interfaceNamePreserved + "] Multicast Socket reuse_address set_option error:" + se.getMessage());
        }

        InetSocketAddress isa = null;
        try {
            String ipAddress = multicastIpCopy;
            int port = multicastPort;
            // InetSocketAddress throws IllegalArgumentException for a port outside 0..65535 or a
            // null host; both cases are reported as a bind error.
            isa = new InetSocketAddress(ipAddress, port);
        } catch (IllegalArgumentException iae) {
            closeSocketOnError();
            String msg = "[" + interfaceNamePreserved + "] Invalid multicast ip, error: " + iae.getMessage();
            throw new ErrorException(ErrorCode.AS_NL_BIND_SOCKET_ERROR, "start", msg);
        }

        InetSocketAddress localIsa = null;
        try {
            String ipAddress = localIp;
            int port = portCopy;
            localIsa = new InetSocketAddress(ipAddress, port);
        } catch(IllegalArgumentException iae) {
            closeSocketOnError();
            String msg = "[" + interfaceNamePreserved + "] Invalid local ip, error: " + iae.getMessage();
            throw new ErrorException(ErrorCode.AS_NL_BIND_SOCKET_ERROR, "start", msg);
        }

        try {
            Intrinsics.checkNotNull(socket);
            // If no interface has the local IP, getByInetAddress returns null and the join uses
            // the default interface. A unicast address (NetworkSettings pointing SSDP at loopback)
            // has no group to join: the socket, bound to the port, receives what is sent there.
            if (isa.getAddress().isMulticastAddress()) {
                socket.joinGroup(isa, NetworkInterface.getByInetAddress(localIsa.getAddress()));
            }
        } catch(IOException ioe) {
            closeSocketOnError();
            String msg = "[" + interfaceNamePreserved + "] Multicast Socket joingroup set_option error: " + ioe.getMessage();
            throw new ErrorException(ErrorCode.AS_NL_SET_SOCKET_ERROR, "start", msg);
        }

        // The thread starts only after the socket is fully set up, because the loop reads the
        // socket field on every pass.
        serverThread = new ServerThread(0, (Object)this);
        serverThread.start();

        LOG.logInfoVerbose("start", "[" + interfaceNamePreserved + "] MulticastServer Started, muticastIp : " + multicastIpCopy + ", port :" + portCopy);
        // Returns the bound port, which is the same value as port.
        return portCopy;
    }

    @Override
    public final ErrorCode stop() {
        ErrorCode ret = ErrorCode.AS_SUCCESS;

        int multicastPortCopy = multicastPort;
        String multicastIpCopy = multicastIp;

        // Interrupting does not wake receive by itself; join returns once the 250 ms timeout lets
        // the loop see the flag.
        if(serverThread != null) {

            serverThread.interrupt();

            try {
                Intrinsics.checkNotNull(serverThread);
                serverThread.join();
                LOG.logInfoVerbose("stop", "Server thread joined!");
            } catch (InterruptedException e) {
                LOG.logErrorWithThrowable("stop", "Couldn't join server thread!", e);
            }
        }

        if((socket != null) && (!socket.isClosed())) {
            InetSocketAddress isa = null;
            try {
                String ipAddress = multicastIpCopy;
                int port = multicastPortCopy;
                isa = new InetSocketAddress(ipAddress, port);
            } catch (IllegalArgumentException iae) {
                String errorMessage = "Invalid multicast ip." + iae.getMessage();
                Intrinsics.checkNotNull(errorMessage);
                LOG.logError("stop", errorMessage);
            }

            InetSocketAddress lsa = null;
            try {
                String ipAddress = localIp;
                int port = this.port;
                lsa = new InetSocketAddress(ipAddress, port);
            } catch (IllegalArgumentException iae) {
                String errorMessage = "Invalid local ip, error." + iae.getMessage();
                Intrinsics.checkNotNull(errorMessage);
                LOG.logError("stop", errorMessage);
                // Only an invalid local address turns the result into an error; an invalid
                // multicast address is just logged.
                ret = ErrorCode.AS_NL_BIND_SOCKET_ERROR;
            }

            if(ret == ErrorCode.AS_SUCCESS) {
                LOG.logInfoVerbose("stop", "Leaving multicast group at interface [" + interfaceName + "], multicastIp: " + multicastIpCopy + ", port: " + multicastPortCopy);

                // The group is left only when the local address resolved; a failure to leave is
                // logged, and the socket is still closed.
                if(lsa.getAddress() != null) {
                    try {
                        Intrinsics.checkNotNull(socket);
                        socket.leaveGroup(isa, NetworkInterface.getByInetAddress(lsa.getAddress()));
                    } catch (IOException ioe) {
                        String errorMessage = "MulticastServer::Stop failure in leaving multicast group. Error: " + ioe.getMessage();
                        Intrinsics.checkNotNull(errorMessage);
                        LOG.logError("stop", errorMessage);
                    }
                }

                Intrinsics.checkNotNull(socket);
                socket.close();
            }
        }

        // The error path closes any open socket and reports a bind error; only the success path
        // clears the field.
        if(ret != ErrorCode.AS_SUCCESS) {
            if((socket != null) && (!socket.isClosed())) {
                Intrinsics.checkNotNull(socket);
                socket.close();
            }
            return ErrorCode.AS_NL_BIND_SOCKET_ERROR;
        } else {
            // Clearing the field lets start be called again.
            socket = null;
            return ret;
        }
    }

    /**
     * Used by every failure path in start after the socket exists; it leaves socket null so the
     * guard in start accepts a retry.
     */
    private void closeSocketOnError() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** Static logger */
    static {
        LogConfig logConfig = AppLogger.eventLog;
        // Created once when the class loads, under the UPNP tag.
        LOG = LoggerFactory.create("MulticastServer", "UPNP");
    }
}
