/*
 * Runs a UDP receiver on one interface address. start opens a DatagramSocket, stepping the port
 * upward when opening fails, then starts receiveThread, which was given this object. stop
 * interrupts and joins that thread before closing the socket. getPort reports the port start
 * settled on, while getRequestedPort keeps the original.
 */
package upnp.server;

import com.samsung.android.upnp.common.ErrorException;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;
import errors.ErrorCode;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;

public final class UdpServer implements PortServer {
    public final SafeThreadPoolExecutor executor;
    public static final AppLogger logger = LoggerFactory.create("UDPServer", "UPNP");
    public final String ipAddress;
    public final ServerThread receiveThread;
    public final CallbackHandler context;
    /**
     * Set by start and never reset, so a second start fails even after stop.
     */
    public DatagramSocket socket;
    /**
     * This keeps the requested port, since port is stepped upward on a failed bind.
     * getRequestedPort returns this value.
     */
    public final int initialPort;
    public int port;
    public final String interfaceName;

    public UdpServer(InterfaceAddress netInfo, int port, SafeThreadPoolExecutor executor, final CallbackHandler callback) {
        this.port = port;

        this.receiveThread = new ServerThread(2, this);
        this.ipAddress = netInfo.ipAddress;
        this.initialPort = this.port;
        this.interfaceName = netInfo.interfaceName;
        this.executor = executor;
        this.context = callback;
    }

    @Override
    public int getPort() {
        return this.port;
    }

    @Override
    public String getName() {
        return this.interfaceName;
    }

    @Override
    public int getRequestedPort() {
        return this.initialPort;
    }

    @Override
    public boolean isRunning() {
        boolean running;
        // True only when the socket exists, is open and is bound; stop leaves a closed socket
        // assigned, which reports false.
        if (this.socket != null) {
            Intrinsics.checkNotNull(this.socket);
            if (!this.socket.isClosed()) {
                DatagramSocket socket = this.socket;
                Intrinsics.checkNotNull(socket);
                if (socket.isBound()) {
                    running = true;
                } else {
                    running = false;
                }
            } else {
                running = false;
            }
        } else {
            running = false;
        }

        String logData = "interface : " + this.interfaceName + ", port : " + this.port + ", isServerRunning : " + running + ", ip : " + this.ipAddress;
        logger.logInfoVerbose("isServerRunning", logData);
        return running;
    }

    @Override
    public int start() throws ErrorException {
        if (this.socket != null) {
            throw new ErrorException(ErrorCode.AS_NL_SOCKET_ERROR);
        }

        // The check sees 100 down to 1, so there are at most 100 attempts, and ++this.port runs
        // only when an attempt continues after a SocketException. Example: if 1900 is in use, the
        // second attempt uses 1901, and start returns 1901 while getRequestedPort stays 1900.
        for (int retries = 100; retries-- > 0; ++this.port) {
            try {
                // This constructor binds to the port on the given address at once, so a port
                // already in use surfaces here as a SocketException.
                this.socket = new DatagramSocket(this.port, InetAddress.getByName(this.ipAddress));
                // Receives on this socket give up after 250 ms with SocketTimeoutException.
                this.socket.setSoTimeout(250);
                this.socket.setReuseAddress(true);
                this.socket.setReceiveBufferSize(786432);
            } catch (SocketException socketException) {
                logger.logWarning("start", "Exception before execution! interface : " + this.interfaceName + ", port : " + this.port + ", message : " + socketException.getMessage());
                // Closes the half-configured socket before moving to the next port. When the
                // constructor itself threw, the field still holds the previous attempt's socket or
                // null.
                if (null != this.socket) {
                    this.socket.close();
                }
                continue;
            } catch (UnknownHostException unknownHostException) {
                // An unresolvable address is not retried, since stepping the port cannot fix it.
                logger.logError("start", "Exception before execution! interface : " + this.interfaceName + ", port : " + this.port + ", message : " + unknownHostException.getMessage());
                throw new ErrorException(ErrorCode.AS_NL_BIND_SOCKET_ERROR, "start", "Start Failed!");
            }

            // a socket opened on the last attempt still counts as a failure
            if (retries <= 0) {
                break;
            }

            // Only reached after a successful open with attempts left.
            this.receiveThread.start();
            logger.logInfoVerbose("start", "UDPServer Started! interface : " + this.interfaceName + ", port : " + this.port + ", ip : " + this.ipAddress);
            return this.port;
        }

        throw new ErrorException(ErrorCode.AS_NL_BIND_SOCKET_ERROR, "start", "Start Failed!");
    }

    @Override
    public ErrorCode stop() {
        // An interrupted join is logged and the socket is still closed; the result is always
        // AS_SUCCESS.
        this.receiveThread.interrupt();

        try {
            this.receiveThread.join();
            logger.logInfoVerbose("stop", "Server thread joined!");
        } catch (InterruptedException interruptedException) {
            logger.logErrorWithThrowable("stop", "Couldn't join server thread!", interruptedException);
        }

        logger.logInfoVerbose("cleanResources", "Cleaning resources");
        if (this.socket != null && !this.socket.isClosed()) {
            DatagramSocket socket = this.socket;
            Intrinsics.checkNotNull(socket);
            socket.close();
        }

        int port = this.port;
        logger.logInfoVerbose("stop", "UDPServer Stopped! interface : " + this.interfaceName + ", port : " + port + ", ip : " + this.ipAddress);
        return ErrorCode.AS_SUCCESS;
    }
}
