package app.connection;

import java.util.Objects;

/**
 * One registered WLAN connection: the request it serves, the tag of the service that holds it
 * ("sender" or "receiver") and whether it runs over this device's hotspot (SWLAN).
 */
public final class ConnectionEvent {
    public final long requestId;
    public final String tag;
    public final boolean isSwlan;

    public ConnectionEvent(long requestId, String tag, boolean isSwlan) {
        this.requestId = requestId;
        this.tag = tag;
        this.isSwlan = isSwlan;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectionEvent)) {
            return false;
        }
        ConnectionEvent other = (ConnectionEvent) obj;
        return this.requestId == other.requestId && this.isSwlan == other.isSwlan && Objects.equals(this.tag, other.tag);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.requestId, this.tag, this.isSwlan);
    }

    @Override
    public final String toString() {
        return "WlanConnection(requestId=" + this.requestId + ", tag=" + this.tag + ", isSwlan=" + this.isSwlan + ")";
    }
}
