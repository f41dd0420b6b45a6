/*
 * Shares one WifiP2pManager and one P2P channel holder across all instances, because both live in
 * the companion object under a single class-wide lock. getP2pChannel initializes the channel on
 * the main looper only while the holder reports not connected, gives it a fresh random name and
 * registers the holder itself as the channel listener. close shuts the holder down under the same
 * lock.
 */
package wifi.p2p

import android.content.Context
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import logging.LoggerFactory
import java.util.UUID

class WifiP2pChannelManager {

    private val logger =  LoggerFactory.create("P2pChanelManager", "UTILS")

    fun close() {
        synchronized(lock) {
            logger.logDebug("close", "close channel")
            channel.shutdown()
        }
    }

    fun getP2pChannel(context: Context): P2pChannelHolder {
        synchronized(lock) {
            if (!channel.connected) {
                logger.logDebug("getP2pChannel","initializing wifiP2pChannel")
                val manager = getWifiP2pManager(context)
                // Lock order is the class lock, then the holder's own lock, while the holder's
                // fields change.
                synchronized(channel.lock) {
                    channel.channelName = UUID.randomUUID().toString()
                    channel.channel = manager.initialize(context, Looper.getMainLooper(), channel)
                    channel.connected = true
                }
                logger.logDebug("getP2pChannel","wifiP2pChannel initialized $channel")
            }
            logger.logDebug("getP2pChannel","get channel $channel")
            return channel
        }
    }

    fun getWifiP2pManager(context: Context): WifiP2pManager {
        synchronized(lock) {
            // Cached from the first caller's context and reused for every later call.
            if (wifiP2pManager == null) {
                logger.logDebug("getWifiP2pManager", "initializing wifiP2pManager")
                wifiP2pManager = context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
            }
            return wifiP2pManager as WifiP2pManager
        }
    }

    companion object {
        private val lock = Any()
        private var wifiP2pManager: WifiP2pManager? = null
        private var channel: P2pChannelHolder = P2pChannelHolder()
    }
}
