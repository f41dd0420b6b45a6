/*
 * Error codes a network transfer can report, passed with status changes to listeners.
 */
package app.streaming;

public enum NetworkErrorCode {
    NETWORK_DISABLED,
    SEND_FAILED,
    RECEIVE_FAILED,
    TIMEOUT,
    SOCKET_CLOSED,
    NETWORK_CHANGED,
    BAD_RESPONSE,
    END_OF_FILE,
    INVALID_EXCEPTION,
    NETWORK_ENABLED;

}
