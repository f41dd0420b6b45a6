/*
 * Record of one pending request: its fixed request id, a mutable connection type and messenger,
 * and resumed and cancelled flags, with cancelled starting false; the transient messenger is
 * skipped by Java serialization.
 */
package app.fileshare.notify;

import com.samsung.android.dalvovex.api.ConnectionType;
import app.messaging.ClientMessenger;

public final class PendingRequest {
    public final long requestId;
    public ConnectionType connectionType;
    public transient ClientMessenger session;
    public boolean resumed;
    public boolean cancelled = false;

    public PendingRequest(long j, boolean z, ConnectionType connectionType, ClientMessenger transferSession) {
        this.requestId = j;
        this.resumed = z;
        this.connectionType = connectionType;
        this.session = transferSession;
    }
}
