package listener;

/**
 * Listener of one user session of the cloud relay (app.events.UserSession) and of its data
 * controller (app.retransmit.TransferManager). The states are UserSession's session status values:
 * 1 initial, 3 connecting, 4 connected, 5 disconnected.
 */
public interface SessionListener {
    /** The session status changed. */
    void updateState(int state);

    /** The peer acknowledged this many bytes in all (sender side). */
    void onProgress(long progress);

    /** A message arrived from the peer. */
    void writeData(byte[] data);

    /**
     * The active transport now runs over another network (1 Wi-Fi, 2 cellular, 3 VPN, 4
     * Bluetooth, 5 Ethernet, 6 unknown) or communication type (1 P2P, 2 relay, 3 FT, 4 unknown).
     */
    void onNetworkTypeUpdated(int networkType, int communicationType);
}
