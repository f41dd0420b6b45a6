package app.connection;

import android.app.Service;

import app.util.AppLogger;

import logging.LoggerFactory;

import wifi.p2p.WifiP2pChannelManager;

/**
 * Tracks whether this device is in a Wi-Fi Direct group and on which interface (the P2P part of
 * ConnectionManager). Connection changes arrive from the CONNECTION_STATE_CHANGE broadcast and,
 * once at start, from the P2P network info request; losing the group is reported to the
 * listener as the removal of the P2P interface.
 */
public final class KeepAliveTimer {
    public final Service service;
    public final String tag;
    public final AppLogger logger;
    /** Told when the P2P interface goes away. */
    public final NetworkStateHandler listener;
    /** The handler of the owning ConnectionManager, for the connected-group callback. */
    public final NetworkStateHandler stateHandler;
    public final WifiP2pChannelManager channelManager;
    public final Object lock = new Object();
    /** Guarded by lock. */
    public boolean connected;
    /** Set once the owner stops; a group formed after that starts nothing. */
    public boolean stopped;
    /** The interface of the current group; guarded by lock. */
    public String p2pInterface;

    public KeepAliveTimer(Service service, String tag, NetworkStateHandler listener, NetworkStateHandler stateHandler) {
        this.service = service;
        this.tag = tag;
        this.listener = listener;
        this.stateHandler = stateHandler;
        this.logger = LoggerFactory.create("P2pManager", "FSA", tag);
        this.channelManager = new WifiP2pChannelManager();
    }

    /**
     * The group state as read at start: recorded without notifying anybody.
     */
    public final void updateP2pInterface(String interfaceName, boolean isConnected) {
        synchronized (this.lock) {
            this.connected = isConnected;
            if (isConnected) {
                this.p2pInterface = interfaceName;
            }
        }
        this.logger.logInfoVerbose("updateP2pInterface", "interface = " + interfaceName + ", connected = " + isConnected);
    }

    /**
     * A connection change from the broadcast. Leaving the group reports its interface as removed;
     * joining only records it.
     */
    public final void onP2pConnectionChanged(String interfaceName, boolean isConnected) {
        boolean lost;
        String removed;
        synchronized (this.lock) {
            lost = this.connected && !isConnected;
            removed = this.p2pInterface != null ? this.p2pInterface : interfaceName;
            this.connected = isConnected;
            this.p2pInterface = isConnected ? interfaceName : null;
        }
        this.logger.logInfoVerbose("onP2pConnectionChanged", "interface = " + interfaceName + ", connected = " + isConnected);
        if (lost) {
            this.listener.onInterfaceChanged(removed);
        }
    }

    public final boolean isConnected() {
        synchronized (this.lock) {
            return this.connected;
        }
    }
}
