/*
 * Runs a TCP listener on one interface address. start binds a ServerSocket, stepping the port
 * upward on bind failures, and then starts acceptThread, which was given this object. Tracked
 * connections live in a list guarded by its own monitor: handleEvent drops and stops one, and stop
 * interrupts and joins the thread before cleanResources closes the socket and stops every
 * remaining connection. An instance can be started once only, since start refuses when
 * serverSocket is already set and nothing resets it.
 */
package upnp.server;

import com.samsung.android.upnp.common.ErrorException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;

import app.solsalix.StringHelpers;
import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;
import errors.ErrorCode;
import text.StringFormat;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;

public final class TcpServer implements PortServer, NetworkEventHandler {
    public static final AppLogger logger = LoggerFactory.create("TCPServer", "UPNP");
    public final CallbackHandler context;
    /**
     * This keeps the requested port while port may be stepped upward during start. getRequestedPort
     * returns this value.
     */
    public final int initialPort;
    public int port;
    public final String ipAddress;
    public final String interfaceName;
    public final SafeThreadPoolExecutor executor;
    public ServerSocket serverSocket;
    /**
     * Connections that handleEvent or cleanResources will stop; each use in this class
     * synchronizes on the list itself.
     */
    public final ArrayList connections;
    public final ServerThread acceptThread;

    public TcpServer(InterfaceAddress netInfo, int port, SafeThreadPoolExecutor executor, final CallbackHandler callback) {
        this.port = port;

        this.connections = new ArrayList();
        this.acceptThread = new ServerThread(1, this);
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
    public void handleEvent(Stoppable connection) {
        // Removal happens under the list's monitor, but connection.stop runs after it is released,
        // so a slow stop does not hold up cleanResources or other removals.
        ArrayList connections = this.connections;
        synchronized (connections) {
            this.connections.remove(connection);
        }
        connection.stop();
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

        // Running means the socket exists, is open and is bound. After stop the closed socket
        // stays assigned and reports false.
        if (this.serverSocket != null) {
            Intrinsics.checkNotNull(this.serverSocket);
            if (!this.serverSocket.isClosed()) {
                ServerSocket socket = this.serverSocket;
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

        int port = this.port;
        String logData = this.ipAddress + ":" + port + "[isServerRunning]" + running;
        logger.logInfoVerbose("isServerRunning", logData);
        return running;
    }

    public void cleanResources() {
        AppLogger log = logger;
        String tag = "cleanResources";
        StringBuilder message = new StringBuilder();
        log.logInfoVerbose(tag, message.append("[Cleaning resources] IP: ").append(this.ipAddress).append(" and Port: ").append(this.port).toString());

        try {
            // Assumes start has created serverSocket; checkNotNull throws NullPointerException
            // otherwise, which the IOException catch does not handle.
            Intrinsics.checkNotNull(this.serverSocket);
            if (!this.serverSocket.isClosed()) {
                ServerSocket socket = this.serverSocket;
                Intrinsics.checkNotNull(socket);

                socket.close();
            }
        } catch (IOException e) {
            log = logger;
            StringHelpers.logError("Error in closing TCP acceptor! Error: ", e.getMessage(), log, "cleanResources");
        }

        ArrayList connections = this.connections;
        // Connections are stopped and cleared under the list's monitor, so a concurrent
        // handleEvent waits until this pass ends.
        synchronized (connections) {
            Iterator connIter = this.connections.iterator();

            while (connIter.hasNext()) {
                Stoppable conn = (Stoppable) connIter.next();
                conn.stop();
            }

            this.connections.clear();
        }
    }

    @Override
    public int start() throws ErrorException {
        // A second start fails with AS_NL_SOCKET_ERROR, including after stop, because the closed
        // socket stays assigned.
        if (serverSocket != null) {
            throw new ErrorException(ErrorCode.AS_NL_SOCKET_ERROR);
        }
        boolean serverBound = false;
        int retries = 100;
        // The post-decrement check sees 100 down to 1, so there are at most 100 attempts; after a
        // bind on attempt k, retries holds 100 - k. Example: a bind on attempt 3 leaves 97, which
        // is above 0, so the server starts.
        while (retries-- > 0) {
            InetSocketAddress endpoint;
            try {
                // InetSocketAddress rejects a null address or a port outside 0 to 65535, which
                // ends start at once instead of retrying. Example: starting at 65534 with two
                // failed binds reaches 65536 on the third attempt, which throws here.
                endpoint = new InetSocketAddress(this.ipAddress, this.port);
            } catch (IllegalArgumentException invalidAddress) {
                throw new ErrorException(ErrorCode.AS_NL_BIND_SOCKET_ERROR, "start", "Invalid endpoint IP : " + this.ipAddress + " and Port: " + this.port + ". Error: " + invalidAddress.getMessage());
            }

            try {
                this.serverSocket = new ServerSocket();
                // With the 250 ms timeout, each accept on this socket returns within that time,
                // throwing SocketTimeoutException when no client connects.
                this.serverSocket.setSoTimeout(250);
            } catch (IOException e) {
                logger.logErrorWithThrowable("start", "Error opening socket. Error: " + e.getMessage(), e);
                try {
                    if (this.serverSocket != null) {
                        this.serverSocket.close();
                    }
                } catch (IOException ioException) {
                    logger.logErrorWithThrowable("start", "Couldn't close serverSocket " + ioException.getMessage(), ioException);
                }
                // A failure while creating the socket retries the same port, since only a bind
                // failure increments it; it still uses up an attempt.
                continue;
            }

            try {
                // Set before bind, because the address-reuse option is only defined when set on an
                // unbound socket. A failure here is logged and the bind still goes ahead.
                this.serverSocket.setReuseAddress(true);
            } catch (IOException e) {
                logger.logErrorWithThrowable("start", "Failed to set reuse address to true. Error: " + e.getMessage(), e);
            }

            try {
                this.serverSocket.bind(endpoint);
                serverBound = true;
                break;
            } catch (IOException e) {
                logger.logErrorWithThrowable("start", "Bind Error! Error: " + e.getMessage(), e);
                logger.logErrorWithThrowable("start", StringFormat.format(this.port, "Bind Error details: IP: ", " : ", this.ipAddress), e);
                // Any bind IOException moves the next attempt one port up, so if 8080 fails,
                // attempt two binds 8081.
                port++;
            }
            try {
                // Reached only after a failed bind, because success breaks out before it; the
                // unbound socket is closed before the next attempt.
                serverSocket.close();
            } catch (IOException ioException) {
                logger.logErrorWithThrowable("start", "Couldn't close serverSocket " + ioException.getMessage(), ioException);
            }
        }
        // a socket bound on the last attempt still counts as a failure
        if (serverBound && retries > 0) {
            this.acceptThread.start();
            logger.logInfoVerbose("start", StringFormat.format(port, "TCPServer Started: ", " : ", ipAddress));
            // Returns the port actually bound, which can differ from getRequestedPort's value.
            return this.port;
        } else {
            throw new ErrorException(ErrorCode.AS_NL_SET_SOCKET_ERROR, "start", "Accept Failed!!!");
        }
    }

    @Override
    public ErrorCode stop() {
        int port = this.port;
        String initalInfo = "[enter] IP: " + this.ipAddress + " and Port: " + port;
        logger.logInfoVerbose("stop", initalInfo);
        // The accept thread is interrupted and joined before any resource is closed. An
        // interrupted join is logged and cleanup still runs, and the result is always AS_SUCCESS.
        this.acceptThread.interrupt();

        try {
            this.acceptThread.join();
            logger.logInfoVerbose("stop", "Server thread joined!");
        } catch (InterruptedException interruptedException) {
            logger.logErrorWithThrowable("stop", "Couldn't join server thread!", interruptedException);
        }

        this.cleanResources();
        int port2 = this.port;
        initalInfo = "[exit] IP: " + this.ipAddress + " and Port: " + port2;
        logger.logInfoVerbose("stop", initalInfo);
        return ErrorCode.AS_SUCCESS;
    }
}
