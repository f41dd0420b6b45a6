/*
 * Matcher with two modes fixed by the constructor used: kind 0 matches a ConnectionInfo by request
 * id and tag, and kind 1 matches a ConnectionEvent by tag and request id.
 */
package app.connection;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionMatcher implements i3.l_2 {

    public final int kind;

    public final long requestId;

    public final Object target;

    public ConnectionMatcher(long requestId, q0.g target) {
        this.kind = 0;
        this.requestId = requestId;
        this.target = target;
    }

    public ConnectionMatcher(ConnectionKey connectionKey, long j) {
        this.kind = 1;
        this.target = connectionKey;
        this.requestId = j;
    }

    /**
     * Returns a Boolean for the given object. It casts to ConnectionInfo for kind 0 and to
     * ConnectionEvent for any other kind, so an object of another type throws ClassCastException.
     */
    @Override
    public final Object g(Object obj) {
        switch (this.kind) {
            case 0:
                ConnectionInfo connectionInfo = (ConnectionInfo) obj;
                return Boolean.valueOf(connectionInfo.requestId == this.requestId && Intrinsics.areEqual(connectionInfo.tag, (String) ((q0.g) this.target).a));
            default:
                ConnectionEvent connectionEvent = (ConnectionEvent) obj;
                if (Intrinsics.areEqual(connectionEvent.tag, ((ConnectionKey) this.target).key)) {
                    long j = this.requestId;
                    // A request id of -1 is a wildcard: with key "x" and -1, every event tagged
                    // "x" matches; with 5, only events tagged "x" with id 5 do.
                    if (j == -1 || connectionEvent.requestId == j) {
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
        }
    }
}
