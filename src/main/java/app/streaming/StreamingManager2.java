package app.streaming;

import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;

import com.samsung.android.upnp.common.ErrorException;

import errors.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import logging.LoggerFactory;

import upnp.server.InterfaceAddress;
import upnp.server.PacketHandlerFunction;

/**
 * Shared state behind StreamingManager: the outgoing (client) sessions by id, the server profiles,
 * and the four thread pools. The incoming pools serve client sessions, which read what comes in;
 * the outgoing pools serve the streaming servers, which write what goes out.
 */
public final class StreamingManager2 implements TransferRequest {

    public static final AppLogger LOG = LoggerFactory.getLogger("StreamingManager", "UPNP");

    /** Outgoing sessions by their id. */
    public final HashMap sessions = new HashMap();

    /** ServerConfigInfo entries, one per started group of servers. */
    public final ArrayList profiles = new ArrayList();

    /** The next outgoing session id; ids run from 101 to 999 and then wrap. */
    public int threadCount = 101;

    public SafeThreadPoolExecutor incomingReadPool;
    public SafeThreadPoolExecutor incomingWritePool;
    public SafeThreadPoolExecutor outgoingReadPool;
    public SafeThreadPoolExecutor outgoingWritePool;

    /**
     * Creates any pool that is missing or was shut down. Reads block on their socket for the whole
     * transfer, so every pool grows with the number of sessions.
     */
    public final synchronized void initThreadPools() {
        if (incomingReadPool == null || incomingReadPool.isShutdown()) {
            incomingReadPool = ExecutorFactory.newCachedPool("StreamingClientRead");
        }
        if (incomingWritePool == null || incomingWritePool.isShutdown()) {
            incomingWritePool = ExecutorFactory.newCachedPool("StreamingClientWrite");
        }
        if (outgoingReadPool == null || outgoingReadPool.isShutdown()) {
            outgoingReadPool = ExecutorFactory.newCachedPool("StreamingServerRead");
        }
        if (outgoingWritePool == null || outgoingWritePool.isShutdown()) {
            outgoingWritePool = ExecutorFactory.newCachedPool("StreamingServerWrite");
        }
    }

    /**
     * Starts a server on the interface for every profile that covers it and has none running
     * there yet.
     */
    public final void configureStreamingServers(InterfaceAddress address) {
        initThreadPools();
        synchronized (profiles) {
            for (Object profile : new ArrayList(profiles)) {
                new PacketHandlerFunction(address, 2, this).g(profile);
            }
        }
    }

    /**
     * Stops the outgoing session and forgets it; an id that is not registered throws.
     */
    public final void stopClientTransfer(OutgoingSession session) throws ErrorException {
        Object removed;
        synchronized (sessions) {
            removed = sessions.remove(session.outgoingSessionId);
        }
        if (removed == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE, "stopClientTransfer",
                    "no outgoing session with id " + session.outgoingSessionId);
        }
        LOG.logInfoVerbose("stopClientTransfer", "stopping outgoing session " + session.outgoingSessionId);
        session.stop();
    }

    @Override
    public final void onSessionClosed(OutgoingSession session) {
        synchronized (sessions) {
            sessions.remove(session.outgoingSessionId);
        }
        LOG.logInfoVerbose("onSessionClosed", "outgoing session " + session.outgoingSessionId + " closed");
    }

    /**
     * Stops every outgoing session and every server, then shuts the pools down.
     */
    public final void terminate() {
        LOG.logInfoVerbose("terminate", "");
        ArrayList open;
        synchronized (sessions) {
            open = new ArrayList(sessions.values());
            sessions.clear();
        }
        for (Object session : open) {
            ((OutgoingSession) session).stop();
        }
        synchronized (profiles) {
            Iterator it = profiles.iterator();
            while (it.hasNext()) {
                for (Object server : ((ServerConfigInfo) it.next()).connections) {
                    ((StreamingServer) server).stop();
                }
            }
            profiles.clear();
        }
        synchronized (this) {
            SafeThreadPoolExecutor[] pools = {incomingReadPool, incomingWritePool, outgoingReadPool, outgoingWritePool};
            for (SafeThreadPoolExecutor pool : pools) {
                if (pool != null) {
                    pool.shutdownAndAwaitTermination(1L, TimeUnit.SECONDS);
                }
            }
            incomingReadPool = null;
            incomingWritePool = null;
            outgoingReadPool = null;
            outgoingWritePool = null;
        }
    }
}
