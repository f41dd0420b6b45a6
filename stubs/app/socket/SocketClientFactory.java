// Stand-in for socket.io's IO (its readable name in the app's build): makes sockets. Their
// connection goes through the installed SocketTransport.
package app.socket;

import java.net.URI;
import java.net.URISyntaxException;

public final class SocketClientFactory {
    /** The connection sockets use; none until a transport is installed. */
    public static volatile SocketTransport transport;

    private SocketClientFactory() {
    }

    /** IO.socket(uri, options); throws URISyntaxException for a malformed uri. Does not connect. */
    public static CloudSocket create(String uri, SocketOptions options) throws URISyntaxException {
        return new CloudSocket(new URI(uri), options, transport);
    }
}
