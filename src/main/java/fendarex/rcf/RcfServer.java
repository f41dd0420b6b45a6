/*
 * Holds the state for the accepting side: two request dispatchers, a list of active RcfManager
 * instances guarded by lock, and two ServerCallbacks bound to this server that route session
 * events back to it.
 */
package fendarex.rcf;

import android.content.Context;

import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;
import app.transfer3.RequestDispatcher;
import logging.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class RcfServer {
    public final SafeThreadPoolExecutor tagLogger;
    /**
     * Guarded by lock; ServerCallbacks removes a manager from it when that manager reports a
     * disconnect.
     */
    public final ArrayList<RcfManager> managers;
    public final Object lock;
    public final ServerCallbacks listener;
    public final RequestDispatcher connectionHandler;
    public final RequestDispatcher fallbackHandler;
    public final ServerCallbacks peerListener;
    public final WeakReference contextRef;
    public static final AppLogger logger = LoggerFactory.getLogger("RcfServer", "FENDAREX");

    public RcfServer(Context context, RequestDispatcher requestDispatcher, RequestDispatcher requestDispatcher2) {
        this.connectionHandler = requestDispatcher;
        this.fallbackHandler = requestDispatcher2;
        this.listener = new ServerCallbacks(this);
        this.peerListener = new ServerCallbacks(this);
        // A single-thread executor, unlike the cached pool that each RcfManager creates.
        this.tagLogger = ExecutorFactory.newSingleThreadExecutor("RcfServer");
        this.contextRef = new WeakReference<>(context);
        this.managers = new ArrayList<>();
        this.lock = new Object();
    }
}
