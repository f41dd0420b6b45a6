package R;

import common.Component;

public final class ConnectionHandler extends checks.Checks {

    public ConnectionHandler(Component api) {
        super(api);
    }
}
