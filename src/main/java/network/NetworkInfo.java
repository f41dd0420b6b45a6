package network;

/**
 * Address facts of a local network interface, as NetworkUtils gathers them; kind tells which
 * network it describes (2 is the Wi-Fi Direct group interface).
 */
public final class NetworkInfo {
    public final int kind;
    public String ipAddress;

    public NetworkInfo(int kind) {
        this.kind = kind;
    }

    @Override
    public final String toString() {
        return "NetworkInfo(kind=" + this.kind + ", ipAddress=" + this.ipAddress + ")";
    }
}
