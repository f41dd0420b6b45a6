/*
 * Accepts incoming sockets on port 8488 and pairs each one with a key looked up by the peer's IP
 * address. When a key is present, the socket goes straight to a KeyedIncomingSession that uses the
 * worker pool. When no key is present, the socket is parked in a list of pending sockets for that
 * address. closeConnection drops both the key and the pending list for an address. Both methods
 * are synchronized on the instance, so the two maps are only touched under that lock in this
 * class.
 */
package fendarex.rcf;

import util.CollectionsUtil;

import logbuffer.LogConfig;

import app.transfer3.RequestDispatcher;

import app.util.AppLogger;

import logging.LoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.List;

public final class ConnectionResponder extends SocketListener {

    public static final AppLogger LOG;

    /**
     * Maps a peer IP string to its key string; nothing in this class adds entries, it only reads
     * and removes them.
     */
    public final LinkedHashMap encryptionKeys;

    /**
     * Maps a peer IP to the sockets that arrived while no key existed for it, kept in arrival
     * order.
     */
    public final LinkedHashMap pendingSockets;

    static {
        LogConfig companion = AppLogger.eventLog;
        LOG = LoggerFactory.getLogger("SecureTcpServer", "FENDAREX");
    }

    public ConnectionResponder(RequestDispatcher requestDispatcher) {
        super(8488, requestDispatcher);
        this.encryptionKeys = new LinkedHashMap();
        this.pendingSockets = new LinkedHashMap();
    }

    @Override
    public final synchronized void handleConnection(Socket socket) throws IOException {
        InetAddress inetAddress = socket.getInetAddress();
        String hostAddress = inetAddress != null ? inetAddress.getHostAddress() : null;
        // A null address means the socket has no connected peer, so it is closed instead of being
        // queued.
        if (hostAddress == null) {
            LOG.logWarning("handleIncomingConnection", "Socket disconnected unexpectedly, do not handle connection");
            socket.close();
            return;
        }
        String key = (String) this.encryptionKeys.get(hostAddress);
        if (key == null) {
            LOG.logWarning("handleIncomingConnection", "no encryption key for " + hostAddress + ", add to waiting list");
            List waiting = (List) this.pendingSockets.get(hostAddress);
            if (waiting != null) {
                waiting.add(socket);
            } else {
                // The first socket for an address creates a new mutable list, so later sockets
                // from that address can be appended to it.
                this.pendingSockets.put(hostAddress, CollectionsUtil.mutableListOf(new Socket[]{socket}));
            }
        } else {
            LOG.logWarning("acceptConnection", "");
            new KeyedIncomingSession(socket, this.workerPool, key);
        }
    }

    public synchronized void closeConnection(String ipAddress) {
        LOG.logInfoVerbose("removeKey", "ip = ".concat(ipAddress));
        this.encryptionKeys.remove(ipAddress);
        // Removes the address's list of waiting sockets together with its key.
        this.pendingSockets.remove(ipAddress);
    }
}
