package com.samsung.android.dalvovex.api;

/**
 * The reasons why the transmission has failed.
 */
public enum TransferFailureReason {
    /**
     * Represents the reason why a connection timeout occurred during
     * the sending or receiving of file(s).
     */
    CONNECTION_TIMEOUT,
    /**
     * Represents the reason why a network error occurred during
     * the sending or receiving of file(s).
     */
    NETWORK_ERROR,
    /**
     * Represents the reason why a {@link android.net.Uri}
     * is invalid while file(s) are being sent or received.
     */
    INVALID_FILE_URI,
    /**
     * Represents all other reasons that are not mentioned above.
     */
    OTHER
}
