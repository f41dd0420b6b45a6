// Stand-in for socket.io's IO.Options (its readable name in the app's build): the options a socket
// is created with.
package app.socket;

public final class SocketOptions {
    /** A new manager for this socket instead of a shared one per server. */
    public boolean forceNew;
    /** Query string sent with the handshake, e.g. "user_name=a&session_id=b". */
    public String query;
    /** Transports to try in order, e.g. {"websocket"}. */
    public String[] transports;
    /**
     * HTTP client for polling and the web socket: an http.HttpClient (its client field is
     * okhttp3's).
     */
    public Object httpClient;
}
