/*
 * Holds the shared state for UPnP control actions: an id counter, request handlers keyed by
 * control URI, and the actions still waiting for a response. Each collection is guarded by
 * synchronizing on the collection itself.
 */
package app.upnp.action;

import app.util.AppLogger;

import upnp.server.IncomingTcpSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import logging.LoggerFactory;

public final class ActionHandler {

    public static final AppLogger logger = LoggerFactory.create("ActionHandler", "UPNP");

    public final AtomicInteger actionIdCounter = new AtomicInteger(1);

    public final HashMap<String, ActionRequestHandler> requestHandlers = new HashMap<>();

    public final ArrayList<ActionInfo> pendingActions = new ArrayList<>();

    /** Starts tracking a new action on the session, with the next id. */
    public final ActionInfo createAndAddActionInfo(IncomingTcpSession session) {
        // getAndIncrement hands out 1, 2, 3 and so on with no duplicates across threads. The
        // constructor has already armed the timeout before the action is listed.
        ActionInfo actionInfo = new ActionInfo(actionIdCounter.getAndIncrement(), session, this);
        synchronized (pendingActions) {
            pendingActions.add(actionInfo);
        }
        return actionInfo;
    }
}
