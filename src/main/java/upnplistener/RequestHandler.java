package upnplistener;

import net.jalvovia.HttpMessage;
import upnp.server.IncomingTcpSession;

/**
 * A handler for TCP requests that reach the network layer's servers (descriptions, SOAP actions,
 * GENA subscriptions and event notifications). The callback handler offers each request to the
 * registered handlers in order; the first one that matches gets it with the session to answer on.
 */
public interface RequestHandler {
    boolean matches(HttpMessage request);

    void handleRequest(HttpMessage request, IncomingTcpSession session);
}
