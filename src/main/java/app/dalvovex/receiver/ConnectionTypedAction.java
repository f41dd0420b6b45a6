/*
 * A pending resume request that also reports which connection type it uses.
 */
package app.dalvovex.receiver;

import com.samsung.android.dalvovex.api.ConnectionType;

public interface ConnectionTypedAction extends PendingResumeRequest {
    ConnectionType getConnectionType();
}
