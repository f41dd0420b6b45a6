package app.util;

/**
 * NetworkState - per-manager network state holder of upnp.server.NetworkInterfaceManager (its
 * networkState field). The manager keeps its interface lists itself; nothing reads this holder.
 */
public final class NetworkState {
}
