package R;

import masking.DataMasker;

public final class ConnectionHandler extends checks.Checks {

    public ConnectionHandler(DataMasker api) {
        super(api);
    }
}
