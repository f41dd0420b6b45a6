package upnp.server;

import java.util.LinkedHashMap;

/**
 * One HTTP message as read from a socket by HttpMessageReader, before parsing: the start line,
 * the header fields keyed by their upper-cased name in arrival order, and the body bytes (null
 * when there is no body or the reader hands the body on in chunks instead of storing it).
 */
public final class RawHttpMessage {
    public final String startLine;
    public final LinkedHashMap<String, String> headers;
    public final byte[] body;

    public RawHttpMessage(String startLine, LinkedHashMap<String, String> headers, byte[] body) {
        this.startLine = startLine;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public String toString() {
        return "RawHttpMessage(startLine=" + startLine + ", headers=" + headers + ", bodySize="
                + (body == null ? 0 : body.length) + ")";
    }
}
