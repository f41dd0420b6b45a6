/*
 * One BroadcastReceiver class routes each broadcast to a target chosen by type: 0 an inbound
 * activity, 1 an upload controller, 2 a network dispatcher, 3 a battery monitor, and any other
 * value a delegate that looks up handlers by action. The target is stored as an Object and cast in
 * onReceive, so it must match the type given to the constructor. Charging, battery-level and
 * storage broadcasts become a true or false state on the monitor. Airplane-mode and connectivity
 * changes become messages on the dispatcher's handler.
 */
package app.fileshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import app.constraints.BatteryEvents;
import app.constraints.BatteryLevelEvents;
import monitor.BatteryMonitor;
import app.constraints.StorageEvents;
import picasso.Dispatcher;
import app.receiver.BroadcastReceiverDelegate;
import app.text.StringFormat;
import app.ui.UploadController;
import app.util.AppLogger;
import app.work.Logger2;

import com.samsung.android.aware.service.fileshare.server.inbound.InboundActivity;

import java.util.function.Consumer;

public final class IntentDispatchReceiver extends BroadcastReceiver {
    // Selects which target the broadcast is dispatched to
    public final int type;
    public final Object target;

    public IntentDispatchReceiver(Dispatcher networkMonitor) {
        super();
        // The single-argument constructor always selects the network dispatcher branch.
        this.type = 2;
        this.target = networkMonitor;
    }

    public IntentDispatchReceiver(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object target = this.target;
        switch (this.type) {
            // The default branch is listed first, but it still runs only for types other than 0 to
            // 3.
            default: {
                BroadcastReceiverDelegate delegate = (BroadcastReceiverDelegate) target;
                String action = intent.getAction();
                String name = delegate.name;
                String message = "[" + name + "] action = " + action;
                AppLogger logger = BroadcastReceiverDelegate.logger;
                logger.logInfoVerbose("handleIntent", message);
                // Handlers are keyed by the action string. An action with no entry logs a warning
                // and is dropped.
                Consumer consumer = (Consumer) delegate.actionHandlers.get(action);
                if (consumer != null) {
                    consumer.accept(intent);
                } else {
                    logger.logWarning("handleIntent", "[" + name + "] handler is NULL!");
                }
                return;
            }
            case 3: {
                BatteryMonitor monitor = (BatteryMonitor) target;
                // The monitor's trackerType picks the broadcast family: 0 charging, 1 battery
                // level, anything else storage.
                switch (monitor.trackerType) {
                    case 0: {
                        String action = intent.getAction();
                        // A broadcast with no action is ignored without logging.
                        if (action == null) {
                            break;
                        }
                        Logger2.get().debug(BatteryEvents.TAG, "Received ".concat(action));
                        switch (action) {
                            // Power disconnected and discharging both set false, and power
                            // connected and charging both set true. Any other action leaves the
                            // state unchanged.
                            case "android.intent.action.ACTION_POWER_DISCONNECTED":
                                monitor.setState(Boolean.FALSE);
                                break;
                            case "android.os.action.DISCHARGING":
                                monitor.setState(Boolean.FALSE);
                                break;
                            case "android.os.action.CHARGING":
                                monitor.setState(Boolean.TRUE);
                                break;
                            case "android.intent.action.ACTION_POWER_CONNECTED":
                                monitor.setState(Boolean.TRUE);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 1: {
                        if (intent.getAction() == null) {
                            break;
                        }
                        Logger2.get().debug(BatteryLevelEvents.TAG, "Received " + intent.getAction());
                        String action = intent.getAction();
                        if (action != null) {
                            switch (action) {
                                // BATTERY_OKAY sets true and BATTERY_LOW sets false.
                                case "android.intent.action.BATTERY_OKAY":
                                    monitor.setState(Boolean.TRUE);
                                    break;
                                case "android.intent.action.BATTERY_LOW":
                                    monitor.setState(Boolean.FALSE);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    default: {
                        if (intent.getAction() == null) {
                            break;
                        }
                        Logger2.get().debug(StorageEvents.TAG, "Received " + intent.getAction());
                        String action = intent.getAction();
                        if (action != null) {
                            switch (action) {
                                // Storage low sets false and storage OK sets true.
                                case "android.intent.action.DEVICE_STORAGE_LOW":
                                    monitor.setState(Boolean.FALSE);
                                    break;
                                case "android.intent.action.DEVICE_STORAGE_OK":
                                    monitor.setState(Boolean.TRUE);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                }
                return;
            }
            case 2: {
                // Only this branch and type 0 check the intent for null.
                if (intent != null) {
                    String action = intent.getAction();
                    Dispatcher monitor = (Dispatcher) target;
                    if ("android.intent.action.AIRPLANE_MODE".equals(action)) {
                        if (intent.hasExtra("state")) {
                            // The boolean extra becomes arg1: state true sends what 10 with arg1
                            // 1. A broadcast without the extra sends nothing.
                            int airplaneOn = intent.getBooleanExtra("state", false) ? 1 : 0;
                            Handler handler = monitor.handler;
                            handler.sendMessage(handler.obtainMessage(10, airplaneOn, 0));
                        }
                    } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                        // The active network is read when the broadcast arrives and sent as the
                        // message object with what 10's neighbour code 9. It is null when no
                        // network is active.
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                                .getActiveNetworkInfo();
                        Handler handler = monitor.handler;
                        handler.sendMessage(handler.obtainMessage(9, activeNetworkInfo));
                    }
                }
                return;
            }
            case 1: {
                ((UploadController) target).handleBroadcast();
                return;
            }
            case 0: {
                // Broadcasts without a reason extra are ignored; when there is one, the reason is
                // logged first.
                if ((intent != null ? intent.getStringExtra("reason") : null) != null) {
                    String reason = intent.getStringExtra("reason");
                    StringFormat.logConcat("reason : ", reason, InboundActivity.log, "onReceive ACTION_CLOSE_SYSTEM_DIALOGS");
                    // Only the home-key and recent-apps reasons close the activity; any other
                    // reason is only logged.
                    if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                        ((InboundActivity) target).finish();
                    }
                }
                return;
            }
        }
    }
}
