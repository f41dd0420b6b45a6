/*
 * Runs the accept or receive loop for one of several servers, chosen by kind. Kind 0 reads
 * multicast datagrams for a MulticastServer, 1 accepts TCP connections for a TcpServer, 2 reads
 * unicast datagrams for a UdpServer, 3 accepts streaming connections for a StreamingServer, and
 * any other value accepts connections for a SocketListener. Each loop checks the interrupt flag at
 * the top of every pass, so the owner stops it by interrupting the thread, and the loops come back
 * to that check when a read or accept times out. Received packets and accepted sockets are handed
 * to the target's executors, session objects or listener, so the thread itself does no protocol
 * work.
 */
package upnp.server;

import kotlin.jvm.internal.Intrinsics;
import fendarex.rcf.SocketListener;
import app.solsalix.StringHelpers;
import app.streaming.IncomingSession;
import app.streaming.StreamingServer;
import com.samsung.android.upnp.common.ErrorException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.IllegalBlockingModeException;

public final class ServerThread extends Thread {

    public final int kind;
    public final Object target;

    /**
     * target must be the server type that kind expects; a mismatch fails with ClassCastException
     * only when run starts.
     */
    public ServerThread(int kind, Object target) {
        super();

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {

        switch(kind) {

        // MulticastService
        case 0:

            Thread currentThread = Thread.currentThread();

            MulticastServer multicastServer = (MulticastServer)target;

            // Naming the thread after the group endpoint tells multicast listeners apart in thread
            // dumps.
            currentThread.setName("MulticastServer_" + multicastServer.multicastIp + ":" + multicastServer.multicastPort);

            String LC = "MulticastServerThread::run";
            String msg;

            MulticastServer.LOG.logInfoVerbose(LC, "Thread started");

            for(;;) {

                if(Thread.currentThread().isInterrupted()) {
                    break;
                }

                // Each packet needs a fresh buffer because it goes to a handler on another thread,
                // and reusing one buffer would let the next receive overwrite it; datagrams longer
                // than 1024 bytes are cut to that length.
                byte[] buf = new byte[1024];
                DatagramPacket pk = new DatagramPacket(buf, 1024);

                try {
                    Intrinsics.checkNotNull(multicastServer.socket);
                    multicastServer.socket.receive(pk);
                    // stop interrupts and then joins, so checking again after receive drops a
                    // packet that arrived during shutdown.
                    if(Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    if(pk.getLength() <= 0) {
                        continue;
                    }

                    if(multicastServer.connections.isShutdown()) { // If the executor is shut down, don't add a task.
                        continue;
                    }

                    multicastServer.connections.submit(new UdpDatagramHandler(pk, multicastServer.localIp, multicastServer.handler));

                } catch (SocketTimeoutException ste) {
                    // A timeout only means no packet arrived within 250 ms; the loop goes back to
                    // the interrupt check.
                    continue;
                } catch (IOException ioe) {

                    // On a socket error, try to restart the multicast server.
                    msg = "Socket error. Restarting the multicast server. Cause: " + ioe.getMessage();
                    MulticastServer.LOG.logWarning(LC, msg);

                    Intrinsics.checkNotNull(multicastServer.socket);

                    // A closed socket or an interrupt means the server is being stopped.
                    if (Thread.currentThread().isInterrupted() || multicastServer.socket.isClosed()) {
                        break;
                    }

                    // The socket is closed and the field cleared before start is called, because
                    // start throws while socket is non-null.
                    if (!multicastServer.socket.isClosed()) {
                        multicastServer.socket.close();
                    }
                    multicastServer.socket = null;
                    try {
                        // start() also creates and starts a new ServerThread, which takes over
                        // the new socket, so this thread ends.
                        multicastServer.start();
                        break;
                    } catch (ErrorException e) {

                        // A failing start has already closed and cleared its socket on its own
                        // error path, so the server stays stopped and no thread is left running.
                        msg = "FATAL Socket error. STOPPING multicast server! ErrorCode: " + e.errorCode;
                        MulticastServer.LOG.logDebug(LC, msg);

                        // the restart failed, so the thread ends
                        break;
                    }
                }
            }

            msg = "Thread ended";
            MulticastServer.LOG.logInfoVerbose(LC, msg);

            break;

        // TcpService
        case 1:

            Thread currentThread1 = Thread.currentThread();
            TcpServer tcpServer = (TcpServer)target;

            currentThread1.setName("TCPServer_" + tcpServer.ipAddress + ":" + tcpServer.port);

            TcpServer.logger.logInfoVerbose("TCPServerThread::run",
                "Thread started IP: " + ((TcpServer)target).ipAddress + " and Port: " + ((TcpServer)target).port
            );

            // Accept client connections and create a session for each client connection.
            for(;;) {

                if(Thread.currentThread().isInterrupted()) {
                    break;
                }

                try {

                    Intrinsics.checkNotNull(tcpServer.serverSocket);
                    Socket socket = tcpServer.serverSocket.accept();

                    Intrinsics.checkNotNull(tcpServer.executor);
                    Intrinsics.checkNotNull(tcpServer.context);
                    // Adding under the connections monitor keeps the add atomic with respect to
                    // any code that locks the same list.
                    IncomingTcpSession task = new IncomingTcpSession(socket, tcpServer.executor, tcpServer, tcpServer.context);

                    synchronized (tcpServer.connections) {
                        tcpServer.connections.add(task);
                    }
                } catch (java.net.SocketTimeoutException e) {
                    // keep accepting after a timeout
                } catch (SocketException e) {
                    // A SocketException, which includes the one accept throws when the server
                    // socket is closed, releases the server's resources and ends the loop; other
                    // IOExceptions are only logged and accept is retried.
                    TcpServer.logger.logErrorWithThrowable("TCPServerThread::run",
                        "Socket accept Failed!!! Port: " + ((TcpServer)target).port + " SocketException : " + e.getMessage() + ", IP: " + ((TcpServer)target).ipAddress, e
                    );

                    tcpServer.cleanResources();

                    break;

                } catch(IOException e) {
                    TcpServer.logger.logErrorWithThrowable("TCPServerThread::run",
                        "Socket accept Failed!!! Port: " + ((TcpServer)target).port + " IOException: " + e.getMessage() + ", IP: " + ((TcpServer)target).ipAddress, e
                    );
                }
            }

            TcpServer.logger.logInfoVerbose("TCPServerThread::run",
                "Thread ended Port: " + ((TcpServer)target).port + ", IP: " + ((TcpServer)target).ipAddress
            );
            break;

        // UdpService
        case 2:

            Thread currentThread2 = Thread.currentThread();
            UdpServer udpServer = (UdpServer)target;

            currentThread2.setName("UDPServer_" + udpServer.ipAddress + ":" + udpServer.port);

            String LC2 = "UDPServerThread::run";
            String msg2;

            UdpServer.logger.logInfoVerbose(LC2, "Thread started");

            for(;;) {

                if(Thread.currentThread().isInterrupted()) {
                    break;
                }

                byte[] buf = new byte[1024];
                DatagramPacket pk = new DatagramPacket(buf, 1024);

                try {

                    Intrinsics.checkNotNull(udpServer.socket);
                    udpServer.socket.receive(pk);

                    if(pk.getLength() <= 0) {
                        continue;
                    }

                    if(udpServer.executor.isShutdown()) { // If the executor is shut down, don't add a task.
                        continue;
                    }

                    // Handlers receive the server's IP and context, and run on udpServer.executor
                    // rather than on this thread.
                    udpServer.executor.submit(new UdpDatagramHandler(pk, udpServer.ipAddress, udpServer.context));

                } catch (SocketTimeoutException ste) {
                    continue;
                } catch (IOException ioe) {
                    // Unlike the multicast loop, an IOException here is logged and receiving
                    // continues; this loop ends only on interrupt.
                    StringHelpers.logError("Canceled. Error: ", ioe.getMessage(), UdpServer.logger, LC2);
                } catch (IllegalBlockingModeException ibe) {
                    StringHelpers.logError("Error: ", ibe.getMessage(), UdpServer.logger, LC2);
                    continue;
                }
            }

            msg2 = "Thread ended";
            UdpServer.logger.logInfoVerbose(LC2, msg2);

            break;

        // StreamingTcpService
        case 3:

            Thread currentThread3 = Thread.currentThread();
            StreamingServer streamingServer = (StreamingServer)target;

            currentThread3.setName("StreamingTCPServer_" + streamingServer.bindAddress + ":" + streamingServer.port);

            // Accept client connections and create a session for each client connection.
            for(;;) {

                if(Thread.currentThread().isInterrupted()) {
                    break;
                }

                try {

                    Intrinsics.checkNotNull(streamingServer.serverSocket);
                    Socket socket = streamingServer.serverSocket.accept();

                    Intrinsics.checkNotNull(streamingServer.readExecutor);
                    Intrinsics.checkNotNull(streamingServer.writeExecutor);

                    // The id is read before the map insert increments nextSessionId, so the
                    // session, the map key and the log line share one value, e.g. with
                    // nextSessionId 5 the session gets 5 and the counter becomes 6.
                    int sessionId = streamingServer.nextSessionId;
                    IncomingSession session = new IncomingSession(socket, streamingServer.readExecutor, streamingServer.writeExecutor,
                            streamingServer.serverListener, streamingServer, sessionId);

                    synchronized (streamingServer.sessions) {
                        streamingServer.sessions.put(streamingServer.nextSessionId++, session);
                    }

                    StreamingServer.LOG.logInfoVerbose("onConnection",
                        "[ConnectNotificationCallback] New connection accepted from client.... SESSION ID " + sessionId
                    );
                } catch (SocketTimeoutException e) {
                    continue;
                } catch (IOException e) {
                    // Any IOException ends the loop after the listener is told which bind address
                    // failed and the server's resources are released.
                    StreamingServer.LOG.logErrorWithThrowable("run",
                        "Socket accept Failed!!! Port: " + streamingServer.port + ", IP: " + streamingServer.bindAddress, e
                    );

                    streamingServer.serverListener.onNetworkException(streamingServer.bindAddress);
                    streamingServer.cleanResources();

                    break;
                }
            }
            break;

        default:

            SocketListener listener = (SocketListener)target;

            SocketListener.LOG.logInfoVerbose("run", "started tcp server on port " + listener.port);
            // This renames the thread object itself, which is the running thread.
            setName("TcpServer_" + listener.port);

            for(;;) {

                if(isInterrupted()) {
                    break;
                }

                try {
                    Socket socket = listener.serverSocket.accept();
                    Intrinsics.checkNotNull(socket);
                    // Each accepted socket is passed to the listener on this thread, so the next
                    // accept waits until handleConnection returns.
                    listener.handleConnection(socket);
                } catch (SocketTimeoutException e) {
                    continue;
                } catch (SocketException e) {
                    // A SocketException, such as the one thrown when the server socket is closed,
                    // ends the loop; other IOExceptions are logged and accepting continues.
                    break;
                } catch (IOException e) {
                    SocketListener.LOG.logError("run", "socket exception: " + e);
                }
            }

            try {
                // The server socket is closed however the loop ended; a failure to close is
                // rethrown unchecked and ends the thread.
                listener.serverSocket.close();
            } catch (IOException e) {
                throw rethrow(e);
            }

            SocketListener.LOG.logInfoVerbose("run", "tcp server thread ended");
            break;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception propagates as is, without
        // wrapping; the RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
