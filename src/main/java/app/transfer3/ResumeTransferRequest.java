/*
 * Pairs an incoming connection with the JSON message that came with it, as one value. Equality and
 * hashing use both fields.
 */
package app.transfer3;

import fendarex.rcf.ConnectionHandle;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResumeTransferRequest {
	public final ConnectionHandle incomingConnection;
    public final JSONObject message;

    public ResumeTransferRequest(ConnectionHandle handle, JSONObject object) {
        Intrinsics.checkNotNullParameter(handle, "incomingConnection");
        this.incomingConnection = handle;
        this.message = object;
    }

    /**
     * org.json's JSONObject keeps Object's equals. So two requests whose messages hold the same
     * content but are different objects compare unequal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResumeTransferRequest)) {
            return false;
        }
        ResumeTransferRequest resumeTransferRequest = (ResumeTransferRequest) obj;
        return Intrinsics.areEqual(this.incomingConnection, resumeTransferRequest.incomingConnection) && Intrinsics.areEqual(this.message, resumeTransferRequest.message);
    }

    /**
     * The connection hash is multiplied by 31 and the message hash is added, with a null message
     * contributing 0.
     */
    public final int hashCode() {
        // message may be null here, as the constructor only checks the connection.
        return (this.message == null ? 0 : this.message.hashCode()) + (this.incomingConnection.hashCode() * 31);
    }

    public final String toString() {
        return "ResumeTransferRequest(incomingConnection=" + this.incomingConnection + ", message=" + this.message + ")";
    }
}
