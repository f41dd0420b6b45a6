/*
 * The two kinds of network interface change: an interface added or removed.
 */
package upnp.server;

public enum NicEvent {
   NIC_ADDED,
   NIC_REMOVED
}
