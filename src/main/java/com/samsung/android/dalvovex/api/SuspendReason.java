package com.samsung.android.dalvovex.api;

/**
 * Represents the reason why the file transfer has stopped.
 *
 * @see SuspendStatusDetails
 */
public enum SuspendReason {
    /**
     * This reason indicates that there was a network error and the file transfer session
     * has stopped.
     */
    NETWORK_ERROR,
    /**
     * This reason indicates that the client requested
     * to suspend the file transfer session.
     */
    USER_REQUEST,
    /**
     * This reason indicates that the sharing service terminates the file transfer session.
     */
    QUICKSHARE_REQUEST
}
