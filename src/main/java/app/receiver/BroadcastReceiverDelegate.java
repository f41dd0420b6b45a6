/*
 * Registers one IntentDispatchReceiver with a Service for every action key in the handler map,
 * guarded by an optional permission, and unregisters it later. The registered flag makes both
 * calls idempotent: a second register, or an unregister without a prior register, only logs.
 */
package app.receiver;

import app.fileshare.IntentDispatchReceiver;

import android.app.Service;
import android.content.IntentFilter;
import android.os.Build;

import app.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Set;

import logging.LoggerFactory;

public final class BroadcastReceiverDelegate {

    public static final AppLogger logger = LoggerFactory.getLogger("BroadcastReceiverDelegate", "FSA");

    public final HashMap actionHandlers;
    public final IntentDispatchReceiver receiver;
    public boolean registered;
    public final String permission;
    public final String name;

    public BroadcastReceiverDelegate(HashMap actionHandlers, String appPermission, String broadcastReceiverName) {
        // actionHandlers must be non-null; a null name falls back to "BroadcastReceiver", which is
        // used only in log text.
        Intrinsics.checkNotNullParameter(actionHandlers, "actionHandlers");
        this.actionHandlers = actionHandlers;
        this.permission = appPermission;
        this.name = (broadcastReceiverName == null ? "BroadcastReceiver" : broadcastReceiverName);
        // The receiver is built once with mode 4 and this delegate, so every registration reuses
        // the same instance.
        this.receiver = new IntentDispatchReceiver(4, this);
    }

    public final void register(Service service) {
        if (!this.registered) {
            IntentFilter filter = new IntentFilter();
            for (String action : (Set<String>) this.actionHandlers.keySet()) {
                filter.addAction(action);
            }
            // API level 34 and above need an explicit export flag; 2 is Context.RECEIVER_EXPORTED,
            // so broadcasts from other apps are accepted, subject to the permission.
            if (Build.VERSION.SDK_INT < 34) {
                service.registerReceiver(this.receiver, filter, this.permission, null);
            } else {
                service.registerReceiver(this.receiver, filter, this.permission, null, 2);
            }
            // The flag is set only after registerReceiver returns, so a throwing registration
            // leaves the delegate unregistered.
            this.registered = true;
            logger.logInfoVerbose("register", this.name + " registered");
            return;
        }
        logger.logInfoVerbose("register", this.name + " is already registered");
    }

    public final void unregister(Service service) {
        if (!this.registered) {
            logger.logWarning("unregister", this.name + " is not registered");
            return;
        }
        // The flag is cleared after unregisterReceiver, so if that call throws, registered stays
        // true.
        service.unregisterReceiver(this.receiver);
        this.registered = false;
        logger.logInfoVerbose("unregister", this.name + " unregistered");
    }
}
