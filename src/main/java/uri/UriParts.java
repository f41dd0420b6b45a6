package uri;

/**
 * An http URL split into its parts by UriBuilder.parse. valid is false when the text could not be
 * split (no scheme, no host, or a port that is not a number); the other fields are then unset.
 */
public final class UriParts {
    public boolean valid;
    public String scheme;
    public String host;
    public int port;
    /** The path with any query, starting with "/"; "/" when the URL has none. */
    public String path;

    @Override
    public String toString() {
        return "UriParts(valid=" + valid + ", scheme=" + scheme + ", host=" + host + ", port=" + port
                + ", path=" + path + ")";
    }
}
