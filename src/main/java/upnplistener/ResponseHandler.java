package upnplistener;

import net.jalvovia.HttpMessage;
import upnp.server.OutgoingTcpSession;

/**
 * Receives the response to a request sent on an outgoing TCP session; a failed connection is
 * reported as a response with status 503, and a request that expects no reply as 204.
 */
public interface ResponseHandler {
    void onResponseReceived(HttpMessage response, OutgoingTcpSession session);
}
