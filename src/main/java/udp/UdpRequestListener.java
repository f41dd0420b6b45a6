package udp;

import net.jalvovia.HttpMessage;

/**
 * A listener for the HTTP-over-UDP messages (SSDP searches, search responses and notifications)
 * that reach the network layer's UDP and multicast servers. A message goes to the first registered
 * listener that accepts it.
 */
public interface UdpRequestListener {
    boolean accepts(HttpMessage message);

    void onRequestReceived(HttpMessage message);
}
