/*
 * Accepts TCP connections on a fixed port. start binds the server socket and starts the acceptor
 * thread, and handleConnection wraps an accepted socket in an IncomingTcpConnection that reads its
 * first message and reports to workerPool.
 */
package fendarex.rcf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import app.fileshare.TransferPipe;
import logging.LoggerFactory;
import app.transfer3.RequestDispatcher;
import app.util.AppLogger;
import upnp.server.ServerThread;

public class SocketListener {
    public static final AppLogger LOG = LoggerFactory.getLogger("TcpServer", "FENDAREX");
    public final int port;
    public final RequestDispatcher incomingRcf;
    public final ServerSocket serverSocket;
    public final ServerThread acceptor;
    /**
     * Pipe passed to every accepted connection as its listener.
     */
    public final TransferPipe workerPool;

    public SocketListener(int port, RequestDispatcher listener) {
        try {
            this.port = port;
            this.incomingRcf = listener;
            // Created unbound; start binds it.
            this.serverSocket = new ServerSocket();
            this.acceptor = new ServerThread(4, this);
            this.workerPool = new TransferPipe(24, this);
        } catch (IOException e) {
            // The ServerSocket constructor declares IOException, which is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    public void handleConnection(Socket sock) throws IOException {
        LOG.logInfoVerbose("handleIncomingConnection", "new connection accepted, reading data...");
        // The connection object is not kept, because its constructor already queues the first-line
        // reader.
        new IncomingTcpConnection(sock, this.workerPool);
    }

    public final void start() {
        InetSocketAddress local = new InetSocketAddress(this.port);
        ServerSocket server = this.serverSocket;
        try {
            // Options are set before bind, where they take effect. Reuse lets a restart bind the
            // port while old connections linger in TIME_WAIT. The 250 ms timeout makes each accept
            // return regularly with SocketTimeoutException instead of blocking forever.
            server.setReuseAddress(true);
            server.setSoTimeout(250);
            server.bind(local);
        } catch (Exception e) {
            LOG.logError("start", "socket exception: " + e);
            // A bind failure, such as the port being in use, is only logged, and the acceptor is
            // never started.
            return;
        }
        this.acceptor.start();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the checked exception is thrown unchanged; the
        // RuntimeException return type lets the caller write throw.
        throw (T) thrown;
    }
}
