package transport;

/**
 * The kind of server the network layer runs on a port. ServerManager.newServer picks the server
 * class by ordinal, so the order is fixed: TCP, UDP, UDP_MULTICAST.
 */
public enum Protocol {
    TCP,
    UDP,
    UDP_MULTICAST
}
