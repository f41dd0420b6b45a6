/*
 * Tracks a Wi-Fi Direct channel together with a name and a connected flag, and reacts to the
 * channel dropping. shutdown and onChannelDisconnected both clear connected while holding the same
 * lock, so the two never run at once, and only shutdown closes the channel.
 */
package wifi.p2p;

import android.net.wifi.p2p.WifiP2pManager;

import logging.LoggerFactory;

import app.solsalix.StringHelpers;

import app.util.AppLogger;

/**
 * Holds an Android WifiP2pManager.Channel with connection state tracking.
 */
public final class P2pChannelHolder implements WifiP2pManager.ChannelListener {
    
    public final AppLogger logger;
    
    public final Object lock;
    public WifiP2pManager.Channel channel;
    public String channelName;
    public boolean connected;


    public P2pChannelHolder () {
        logger = LoggerFactory.create("P2pChannel", "UTILS");
        lock = new Object();
    }
    

    public void shutdown() {
        synchronized (lock) {
            logger.logDebug("shutdown", "shutdown channel " + channelName);
            connected = false;
            // A holder whose channel was never assigned skips the close and only clears the flag.
            if (channel != null)
                channel.close();
        }
    }
    
    @Override
    public void onChannelDisconnected() {
        synchronized (lock) {
            logger.logDebug("onChannelDisconnected", channelName + " disconnected");
            connected = false;
        }
    }
    
    @Override
    public String toString() {
        return StringHelpers.concatStrings("P2pChannel : ", channelName);
    }
}
