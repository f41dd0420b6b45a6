package app.fileshare.notify;

import com.samsung.android.dalvovex.api.ConnectionType;
import app.transfer.notify.TransferSession;

/**
 * Per-request state; session is transient, so it is left out of any serialization.
 */
public final class PendingRequest {
    public final long requestId;
    public ConnectionType connectionType;
    public transient TransferSession session;
    public boolean resumed;
    public boolean cancelled = false;

    public PendingRequest(long j, boolean z, ConnectionType connectionType, TransferSession transferSession) {
        this.requestId = j;
        this.resumed = z;
        this.connectionType = connectionType;
        this.session = transferSession;
    }
}
