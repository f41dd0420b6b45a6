/*
 * Kinds of SSDP message that DiscoveryListener distinguishes, with UNKNOWN for any other.
 */
package app.upnp2;

public enum SsdpType {
    ALIVE,
    BYEBYE,
    MSEARCH_RESPONSE,
    UNKNOWN
}
