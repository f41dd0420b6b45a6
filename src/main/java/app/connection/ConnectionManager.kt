/*
 * Brings together trackers for Wi-Fi P2P, Wi-Fi Aware, WLAN and internet use, plus a VPN network
 * monitor, all of which report to NetworkStateHandler instances bound to this manager.
 * Construction registers a broadcast receiver for Aware, P2P and access-point actions, reads the
 * starting Aware and P2P state, and registers default, Wi-Fi and VPN network callbacks.
 * addConnection, removeConnection and addWlanConnection record per-request entries in the
 * trackers' sets while holding those sets' monitors. hasConnections reports whether any transport
 * is in use, and terminate undoes the receiver and callback registrations made during
 * construction.
 */
package app.connection

import app.util.NetworkSettings
import android.app.Service
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.aware.WifiAwareManager
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import app.connection.KeepAliveTimer
import app.events.MultiNetworkCallback
import app.fendarex.state.TransferCallback
import app.receiver.BroadcastReceiverDelegate
import app.task.TaskUtils
import app.transfer4.CallbackDispatcher
import app.ui.InternetCounter
import app.util.AppLogger
import logging.LoggerFactory
import app.work.flow.AwareController
import upnp.server.ConsumerDispatcher
import upnp.server.PredicateAdapter
import wifi.p2p.WifiP2pChannelManager
import java.net.NetworkInterface
import java.net.SocketException
import java.util.HashMap
import java.util.HashSet

class ConnectionManager(
    val service: Service,
    tag: String,
    @JvmField val connectivityListener: CallbackDispatcher,
) {
    @JvmField val logger: AppLogger = LoggerFactory.create("ConnectionManager", "FSA", tag)
    val p2pManager: KeepAliveTimer
    val awareManager: AwareController
    @JvmField val wlanManager: ConnectionKey
    val internetCounter: InternetCounter
    val networkMonitor: TransferCallback
    /**
     * Nullable so that terminate can drop the receiver after unregistering it, which also makes a
     * second terminate skip the unregister call.
     */
    var broadcastReceiver: BroadcastReceiverDelegate?

    val lock: Any = Any()

    init {
        val listener = NetworkStateHandler(this)
        this.p2pManager = KeepAliveTimer(service, tag, listener, NetworkStateHandler(this))
        this.awareManager = AwareController(service, tag, listener)
        this.wlanManager = ConnectionKey(service, tag, listener)
        this.internetCounter = InternetCounter(tag, listener)
        val monitorListener = NetworkStateHandler(this)
        val monitor = TransferCallback()
        monitor.service = service
        monitor.name = monitorListener
        // The VPN request at the end of init registers this callback, and terminate unregisters
        // it.
        monitor.future = MultiNetworkCallback(2, monitor)
        this.networkMonitor = monitor

        val actions = HashMap<String, Any>()
        val name = "${tag}_ConnectionManager_BroadcastReceiver"

        // With no Aware manager, no Aware action is added to the receiver, and the later check
        // only logs that Aware is unsupported.
        val wifiAwareManager = awareManager.wifiAwareManager as WifiAwareManager?
        if (wifiAwareManager != null) {
            // This test and the >= 33 test below use the same threshold. From API 33 on, the
            // resource-changed action is watched and checkResources reads the starting state.
            // Older versions watch datapath_changed and probe the Aware network interface
            // directly.
            if (Build.VERSION.SDK_INT > 32) {
                actions["android.net.wifi.aware.action.WIFI_AWARE_RESOURCE_CHANGED"] =
                    ActionConsumer(awareManager, 0)
            } else {
                actions["android.net.wifi.aware.datapath_changed"] =
                    ActionConsumer(awareManager, 1)
            }
        }

        // P2P connection-state changes go to p2pManager, and access-point state changes go to
        // wlanManager.
        actions["android.net.wifi.p2p.CONNECTION_STATE_CHANGE"] =
            ConsumerDispatcher(15, p2pManager)
        actions["android.net.wifi.WIFI_AP_STATE_CHANGED"] =
            ConsumerDispatcher(16, wlanManager)

        val receiver = BroadcastReceiverDelegate(actions, null, name)
        broadcastReceiver = receiver
        receiver.register(service)

        val logger = awareManager.logger as AppLogger
        if (wifiAwareManager != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                awareManager.checkResources()
            } else {
                try {
                    val awareNetworkInterface = NetworkInterface.getByName(NetworkSettings.awareInterface())
                    // Before API 33, an Aware interface that exists and has at least one address
                    // counts as one active Aware connection. A missing interface or an interface
                    // with no addresses only logs a warning.
                    if (awareNetworkInterface?.interfaceAddresses?.isNotEmpty() == true) {
                        awareManager.updateConnectionCount(1)
                    } else {
                        logger.logWarning("checkInterfaceState", "network interface is null or no addresses assigned")
                    }
                } catch (e: SocketException) {
                    // A failed interface lookup is logged and construction carries on.
                    logger.logError("checkInterfaceState", "exception", e)
                }
            }
        } else {
            logger.logInfoVerbose("initialize", "mAwareManager is null, Aware is not supported")
        }

        // Ask for the current P2P network state when a channel is available.
        val channelManager = p2pManager.channelManager as WifiP2pChannelManager
        val p2pService = p2pManager.service as Service
        val wifiP2pManager: WifiP2pManager = channelManager.getWifiP2pManager(p2pService)
        val channel = channelManager.getP2pChannel(p2pService).channel
        // Without a P2P channel, no starting query is made, and P2P state comes only from
        // CONNECTION_STATE_CHANGE broadcasts.
        if (channel != null) {
            wifiP2pManager.requestNetworkInfo(channel, P2pStateListener(p2pManager, wifiP2pManager, channel))
        }

        val wlan = this.wlanManager
        // connectivityManager must be non-null here, or the !! throws after the broadcast receiver
        // has already been registered.
        val defaultConnectivity = wlan.connectivityManager!!
        defaultConnectivity.registerDefaultNetworkCallback(wlan.defaultNetworkCallback)
        val wifiConnectivity = wlan.connectivityManager!!
        val builder = NetworkRequest.Builder()
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        val wifiRequest = builder.build()
        // One callback follows whichever network is the system default. The other fires for every
        // network with Wi-Fi transport.
        wifiConnectivity.registerNetworkCallback(wifiRequest, wlan.wifiNetworkCallback)

        // Watch VPN networks.
        val vpnRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
        val monitorConnectivity =
            (networkMonitor.service as Service).getSystemService("connectivity") as ConnectivityManager
        // The manager is kept in session so that terminate unregisters the VPN callback from the
        // same instance.
        networkMonitor.session = monitorConnectivity
        monitorConnectivity.registerNetworkCallback(vpnRequest, networkMonitor.future as MultiNetworkCallback)
    }

    /**
     * Set semantics decide duplicates: if ConnectionInfo equality matches an existing entry,
     * nothing is added and nothing is logged.
     */
    fun addConnection(requestId: Long) {
        val counter = internetCounter
        @Suppress("UNCHECKED_CAST")
        val connections = counter.connections as HashSet<Any>
        synchronized(connections) {
            if (connections.add(ConnectionInfo(requestId, counter.tag as String))) {
                val count = counter.connectionCount()
                (counter.logger as AppLogger).logInfoVerbose(
                    "addConnection",
                    "added connection for requestId $requestId, count = $count",
                )
            }
        }
    }

    fun addWlanConnection(requestId: Long, interfaceName: String?) {
        val wlan = wlanManager
        // The set is reached through the ConnectionKey class, so every ConnectionKey instance
        // shares it. Its monitor is always taken before taskLock.
        val connections = ConnectionKey.connections
        synchronized(connections) {
            synchronized(wlan.taskLock) {
                // A pending disconnection notification is cancelled and its count reset before the
                // new entry is recorded.
                val task = wlan.disconnectionTask
                if (task != null) {
                    wlan.logger.logInfoVerbose("cancelDisconnectionNotificationTask", "cancel WLAN disconnection notification")
                    TaskUtils.cancel(task)
                    wlan.disconnectionTask = null
                    wlan.disconnectionCount = 0
                }
            }
            // The flag is true only when interfaceName is exactly "SWLAN", so a null name gives
            // false.
            val added = connections.add(ConnectionEvent(requestId, wlan.tag, "SWLAN" == interfaceName))
            val connectivity = wlan.connectivityManager!!
            // handleWlanConnected runs whenever the active network is WLAN, even when the entry
            // was already present.
            if (wlan.isWlanNetwork(connectivity.activeNetwork)) {
                wlan.handleWlanConnected()
            }
            if (added) {
                wlan.logger.logInfoVerbose(
                    "addConnection",
                    "added connection for requestId $requestId, count = ${wlan.connectionCount()}, interface = $interfaceName",
                )
            }
        }
    }

    fun hasConnections(): Boolean {
        synchronized(lock) {
            val wlanCount = wlanManager.connectionCount()
            val internetCount = internetCounter.connectionCount()
            // The Aware count is read under the Aware manager's own lock. Example: aware 0, wlan
            // 0, internet 1 and p2p false returns true.
            val awareCount = synchronized(awareManager.lock) { awareManager.connectionCount }
            val p2pConnected = p2pManager.connected
            logger.logInfoVerbose(
                "hasConnections",
                "aware = $awareCount, wlan = $wlanCount, internet = $internetCount, p2p connected = $p2pConnected",
            )
            return awareCount > 0 || wlanCount > 0 || internetCount > 0 || p2pConnected
        }
    }

    fun removeConnection(requestId: Long) {
        val counter = internetCounter
        @Suppress("UNCHECKED_CAST")
        val connections = counter.connections as HashSet<Any>
        synchronized(connections) {
            // An empty set returns at once without building a matcher.
            if (!connections.isEmpty()) {
                val matcher = ConnectionMatcher(requestId, q0.g(counter.tag))
                if (connections.removeIf(PredicateAdapter(6, matcher))) {
                    val count = counter.connectionCount()
                    (counter.logger as AppLogger).logInfoVerbose(
                        "removeConnection",
                        "removed connection for requestId $requestId, count = $count",
                    )
                    // Only the removal that brings the count to zero notifies the handler with a
                    // null interface. Going from 2 to 1 only logs.
                    if (count == 0) {
                        (counter.listener as NetworkStateHandler).onInterfaceChanged(null)
                    }
                }
            }
        }
    }

    /**
     * Each step is guarded by a null check, so a repeated call only logs.
     */
    fun terminate() {
        logger.logInfoVerbose("terminate", "")
        broadcastReceiver?.unregister(service)
        broadcastReceiver = null
        val wlan = wlanManager
        wlan.logger.logInfoVerbose("terminate", "unregister network callbacks")
        val wlanConnectivity = wlan.connectivityManager
        if (wlanConnectivity != null) {
            wlanConnectivity.unregisterNetworkCallback(wlan.wifiNetworkCallback)
            wlanConnectivity.unregisterNetworkCallback(wlan.defaultNetworkCallback)
            wlan.connectivityManager = null
        }
        val monitor = networkMonitor
        val monitorConnectivity = monitor.session as ConnectivityManager?
        if (monitorConnectivity != null) {
            monitorConnectivity.unregisterNetworkCallback(monitor.future as MultiNetworkCallback)
        }
        monitor.session = null
    }
}
