/*
 * Static entry points for tearing down the shared ActionHandler, either one control-URI handler at
 * a time or all at once. Both read the static handler field, and terminate resets it to null.
 */
package app.upnp.action;

import upnp.server.NetworkLayer;

import app.util.AppLogger;

import logging.LoggerFactory;

public abstract class CdControlApi {

    public static ActionHandler handler;

    public static final AppLogger logger = LoggerFactory.create("CdControlApi", "UPNP");

    /**
     * Returns true only when the URI was registered. The lookup, listener unregistration and
     * removal all happen under the map's lock, so another thread holding that lock cannot change
     * the map in between.
     */
    public static final boolean removeHandler(String controlUri) {
        ActionHandler actionHandler = handler;
        boolean removed;
        synchronized (actionHandler.requestHandlers) {
            if (actionHandler.requestHandlers.containsKey(controlUri)) {
                NetworkLayer.unregisterTcpRequestListener(actionHandler.requestHandlers.remove(controlUri));
                removed = true;
            } else {
                ActionHandler.logger.logError("removeHandler", "Trying to remove unknown control uri.");
                removed = false;
            }
        }
        return removed;
    }

    public static final void terminate() {
        ActionHandler actionHandler = handler;
        if (actionHandler != null) {
            // Ids restart at 1 if this handler object is used again. Each pending action's timer
            // is cancelled before the list is cleared, so no timeout fires for a dropped action.
            actionHandler.actionIdCounter.set(1);
            synchronized (actionHandler.requestHandlers) {
                for (ActionRequestHandler instance : actionHandler.requestHandlers.values()) {
                    NetworkLayer.unregisterTcpRequestListener(instance);
                }
                actionHandler.requestHandlers.clear();
            }
            synchronized (actionHandler.pendingActions) {
                for (ActionInfo actionInfo : actionHandler.pendingActions) {
                    actionInfo.timeoutTask.cancel();
                }
                actionHandler.pendingActions.clear();
            }
            handler = null;
            logger.logInfoVerbose("terminate", "CD Api terminated");
            return;
        }
        logger.logError("terminate", "CdControl not initialized!");
    }
}
