package app.events;

import filetransport.FileTransport;
import p2p.CloudEventHandler;

/**
 * Picks a user session's transport from its usage option and the current network (ViewHelper's
 * network codes: 1 Wi-Fi, 2 cellular, 3 VPN, 4 Bluetooth, 5 Ethernet, 6 unknown).
 */
public final class TransportFactory {
    private TransportFactory() {
    }

    /**
     * Usage options: 1 P2P only, 2 FT only, 3 P2P first then FT, 4 P2P on Wi-Fi and FT on
     * cellular, 5 FT on Wi-Fi and P2P on cellular. Null for an unknown option.
     */
    public static Channel create(int network, int usageOption, FileTransport ftTransport, CloudEventHandler sctpTransport) {
        boolean cellular = network == 2;
        switch (usageOption) {
            case 1:
            case 3:
                return sctpTransport;
            case 2:
                return ftTransport;
            case 4:
                return cellular ? ftTransport : sctpTransport;
            case 5:
                return cellular ? sctpTransport : ftTransport;
            default:
                return null;
        }
    }
}
