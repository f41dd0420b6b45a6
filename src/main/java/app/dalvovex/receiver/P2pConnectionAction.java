/*
 * Immutable action for a Wi-Fi P2P connection change. It holds the group's interface name and
 * reports ConnectionType.P2P as its connection type.
 */
package app.dalvovex.receiver;

import com.samsung.android.dalvovex.api.ConnectionType;

public final class P2pConnectionAction implements ConnectionTypedAction {
    public final String interfaceName;

    public P2pConnectionAction(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    @Override // app.dalvovex.receiver.ConnectionTypedAction
    public final ConnectionType getConnectionType() {
        return ConnectionType.P2P;
    }
}
