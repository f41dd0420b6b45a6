package model;

/**
 * A parsed TransportStatus event value: the session it is for and the status it reports.
 */
public final class ParseResult {
    public Object sessionId;
    public Object status;

    @Override
    public String toString() {
        return "ParseResult(sessionId=" + sessionId + ", status=" + status + ")";
    }
}
