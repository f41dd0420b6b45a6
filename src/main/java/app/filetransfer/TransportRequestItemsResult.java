/*
 * Pairs a session id with its list of requested items. Equality and hashing use both fields.
 */
package app.filetransfer;

import java.util.ArrayList;

public final class TransportRequestItemsResult {
    /**
     * No default is assigned, so equals, hashCode and toString, as well as the methods below, need
     * both fields set.
     */
    public String mSessionId;
    public ArrayList items;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransportRequestItemsResult)) {
            return false;
        }
        TransportRequestItemsResult transportRequestItemsResult = (TransportRequestItemsResult) obj;
        // Throws NullPointerException if this object's session id or item list is null.
        return this.mSessionId.equals(transportRequestItemsResult.mSessionId) && this.items.equals(transportRequestItemsResult.items);
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode() + (this.mSessionId.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "TransportRequestItemsResult(mSessionId=" + this.mSessionId + ", mItems=" + this.items + ")";
    }
}
