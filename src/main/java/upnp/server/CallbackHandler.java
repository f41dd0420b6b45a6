/*
 * Holds the thread pools that run response and request handlers, along with lists for sessions.
 * Each invoke method wraps its work in an ActionRunnable and submits it to one pool. If that pool
 * field is still null, the call is dropped with only a log entry. The pool fields start as null,
 * so they must be assigned before the first invoke.
 */
package upnp.server;

import app.fileshare.ActionRunnable;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;
import logging.LoggerFactory;
import net.jalvovia.HttpMessage;
import udp.UdpRequestListener;
import upnplistener.ResponseHandler;

import java.util.ArrayList;

public final class CallbackHandler {
    public static final AppLogger logger = LoggerFactory.getLogger("CallbackHandler", "UPNP");
    public final ArrayList activeSessions = new ArrayList<>();
    public final ArrayList<UdpRequestListener> pendingSessions = new ArrayList<>();
    public SafeThreadPoolExecutor executor = null;
    public SafeThreadPoolExecutor primaryHandler = null;
    public SafeThreadPoolExecutor secondaryHandler = null;

    /**
     * Runs on executor as ActionRunnable kind 2 with the handler, the response and the session.
     * Unlike the request path, the handler is passed in directly here and is not looked up.
     */
    public final void invokeResponseHandler(final OutgoingTcpSession session,
                               final ResponseHandler rsphandler,
                               final HttpMessage rspinfo) {
        if (executor == null)
            logger.logError("invokeResponseHandler",
                    "Executor service has not been initialized yet! Cannot run response handler!");
        else
            executor.submit(new ActionRunnable(rsphandler, rspinfo
                    , session, 2));
    }

    /**
     * Hands a request read by an incoming TCP session to the registered request handlers on the
     * TCP request pool; ActionRunnable kind 1 picks the first handler that matches.
     */
    public final void invokeTCPRequestHandler(final HttpMessage request, final IncomingTcpSession session) {
        if (primaryHandler == null)
            logger.logError("invokeTCPRequestHandler",
                    "Executor service has not been initialized yet! Cannot run request handler!");
        else
            primaryHandler.submit(new ActionRunnable(this, request, session, 1));
    }
}
