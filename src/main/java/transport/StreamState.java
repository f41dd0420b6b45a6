package transport;

/**
 * State of the FT transport's data stream to the relay: the nonce that is written as the first
 * data once the stream is ready (ActionRunnable kind 13 fills it with fresh random bytes).
 */
public final class StreamState {
    /** Length of the stream nonce in bytes. */
    public static final int NONCE_SIZE = 16;

    public final byte[] nonce = new byte[NONCE_SIZE];
}
