package app.upnp.action;

import app.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import logging.LoggerFactory;

/**
 * Shared state for action handling: a next-id counter starting at 1, handlers keyed by control
 * URI, and in-flight actions; each collection is guarded by locking on itself.
 */
public final class ActionHandler {

    public static final AppLogger logger = LoggerFactory.create("ActionHandler", "UPNP");

    public final AtomicInteger actionIdCounter = new AtomicInteger(1);

    public final HashMap<String, ActionRequestHandler> requestHandlers = new HashMap<>();

    public final ArrayList<ActionInfo> pendingActions = new ArrayList<>();
}
