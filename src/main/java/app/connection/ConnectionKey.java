package app.connection;

import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.util.AppLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import logging.LoggerFactory;

import transfer.tasks.TaskDispatcher;

import upnp.server.PredicateAdapter;

/**
 * Tracks the WLAN connections (shared WLAN or this device's hotspot, SWLAN) that the transfers of
 * one service (tag "sender" or "receiver") use, and watches the Wi-Fi network under them. The set
 * of connections is shared by both services, each entry carrying its owner's tag (key). Losing
 * the Wi-Fi network is reported only when it does not come back within DISCONNECTION_DELAY_MS; a
 * reconnect in that time cancels the notice.
 */
public final class ConnectionKey {
    public static final String WLAN_INTERFACE = "WLAN";
    public static final long DISCONNECTION_DELAY_MS = 5000L;

    /** The WLAN connections of both services; lock it before taskLock when both are needed. */
    public static final HashSet<ConnectionEvent> connections = new HashSet<>();

    /** The Wi-Fi networks this device is connected to now. */
    public static final HashSet<Network> connectedNetworks = new HashSet<>();

    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WlanDisconnectionNotifier");
        thread.setDaemon(true);
        return thread;
    });

    public final Service service;
    public final String tag;
    /** The tag the connections of this service carry. */
    public final String key;
    public final NetworkStateHandler listener;
    public final AppLogger logger;
    /** Cleared by ConnectionManager.terminate. */
    public ConnectivityManager connectivityManager;
    public final Object taskLock = new Object();
    /** The pending notice of a lost Wi-Fi network; guarded by taskLock. */
    public ScheduledFuture<?> disconnectionTask;
    /** How many losses arrived since the network was last seen; guarded by taskLock. */
    public int disconnectionCount;

    /** Default network changes: a Wi-Fi default network means WLAN is (back) up. */
    public final ConnectivityManager.NetworkCallback defaultNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            if (isWlanNetwork(network)) {
                handleWlanConnected();
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                handleWlanConnected();
            }
        }
    };

    /** Wi-Fi networks: losing one while connections are registered starts the delayed notice. */
    public final ConnectivityManager.NetworkCallback wifiNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            synchronized (connectedNetworks) {
                connectedNetworks.add(network);
            }
            handleWlanConnected();
        }

        @Override
        public void onLost(Network network) {
            synchronized (connectedNetworks) {
                connectedNetworks.remove(network);
            }
            logger.logWarning("onLost", "wifi network lost, connections = " + connectionCount());
            if (connectionCount() > 0) {
                scheduleDisconnectionNotification();
            }
        }
    };

    public ConnectionKey(Service service, String tag, NetworkStateHandler listener) {
        this.service = service;
        this.tag = tag;
        this.key = tag;
        this.listener = listener;
        this.logger = LoggerFactory.create("WlanManager", "FSA", tag);
        this.connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Whether the network runs over Wi-Fi. A null network or one without capabilities is not.
     */
    public final boolean isWlanNetwork(Network network) {
        ConnectivityManager manager = this.connectivityManager;
        if (network == null || manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Wi-Fi is there: a pending disconnection notice is dropped.
     */
    public final void handleWlanConnected() {
        synchronized (this.taskLock) {
            if (this.disconnectionTask != null) {
                this.logger.logInfoVerbose("cancelDisconnectionNotificationTask", "cancel WLAN disconnection notification");
                this.disconnectionTask.cancel(false);
                this.disconnectionTask = null;
            }
            this.disconnectionCount = 0;
        }
    }

    /**
     * Starts (once) the delayed notice of a lost Wi-Fi network (TaskDispatcher kind 4): when it
     * runs and no Wi-Fi network is left, the WLAN interface is reported removed.
     */
    public final void scheduleDisconnectionNotification() {
        synchronized (this.taskLock) {
            this.disconnectionCount++;
            if (this.disconnectionTask != null) {
                return;
            }
            this.logger.logInfoVerbose("scheduleDisconnectionNotification", "notify WLAN disconnection in " + DISCONNECTION_DELAY_MS + " ms");
            TaskDispatcher notice = new TaskDispatcher(4, this);
            this.disconnectionTask = scheduler.schedule(() -> {
                try {
                    notice.run();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }, DISCONNECTION_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The WLAN (or the hotspot) under the connections is gone: the connections of requestId (-1
     * for all of this service) are dropped and the WLAN interface is reported removed.
     */
    public final void handleDisconnect(long requestId) {
        this.logger.logWarning("handleDisconnect", "requestId = " + requestId);
        synchronized (connections) {
            connections.removeIf(new PredicateAdapter(7, new ConnectionMatcher(this, requestId)));
        }
        this.listener.onInterfaceChanged(WLAN_INTERFACE);
    }

    /**
     * Drops the connections of requestId (-1 for all of this service). Only the drop of the last
     * one notifies the listener, with no interface.
     */
    public final void removeConnection(long requestId) {
        int count;
        synchronized (connections) {
            if (connections.isEmpty()) {
                return;
            }
            if (!connections.removeIf(new PredicateAdapter(7, new ConnectionMatcher(this, requestId)))) {
                return;
            }
            count = connectionCount();
            this.logger.logInfoVerbose("removeConnection", "removed connection for requestId " + requestId + ", count = " + count);
        }
        if (count == 0) {
            this.listener.onInterfaceChanged(null);
        }
    }

    /**
     * The number of WLAN connections of this service.
     */
    public final int connectionCount() {
        synchronized (connections) {
            int count = 0;
            for (Iterator<ConnectionEvent> it = connections.iterator(); it.hasNext(); ) {
                if (this.key.equals(it.next().tag)) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Whether any service holds a connection over this device's hotspot.
     */
    public static boolean isHotspotActive() {
        synchronized (connections) {
            for (ConnectionEvent connection : connections) {
                if (connection.isSwlan) {
                    return true;
                }
            }
            return false;
        }
    }
}
