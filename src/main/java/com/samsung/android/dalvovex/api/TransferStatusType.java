package com.samsung.android.dalvovex.api;

/**
 Contains the file transfer status types.

 By keeping track of this status, the receiver can know when the transportation
 of the file(s) has started and finished, and vice versa for the sender.
 */
public enum TransferStatusType {
    /**
     * Represents the status where the transmission of the bytes has not started.
     */
    TRANSPORT_NOT_STARTED(1),
    /**
     * @hide
     *
     * Represents the status for files are ready for transport.
     */
    READY_FOR_TRANSPORT(2),
    /**
     * Represents the status where the transmission of the bytes have started.
     */
    TRANSPORTING(3),
    /**
     * Represents the status where all the sendable bytes have successfully distributed
     * to all recipient devices.
     */
    TRANSPORT_FINISHED(4),
    /**
     * Represents the status where the request to send the bytes has been cancelled.
     */
    TRANSPORT_CANCELLED(5),
    /**
     * @hide
     *
     * Represents the status where an error has occurred during the transmission of the bytes.
     */
    TRANSPORT_ERROR(6),
    /**
     * @hide
     *
     * Represents the status where the sendable bytes are exchanged, and the sender
     * is waiting for the session to finish.
     */
    WAITING_SESSION_FINISHED(7),
    /**
     * Represents the status where the bytes cannot be sent because of network error
     * between the devices.
     */
    TRANSPORT_ERROR_NETWORK(8),
    /**
     * @hide
     *
     * Represents the status where the bytes cannot be sent because of VPN
     * sharing error between the devices.
     */
    TRANSPORT_ERROR_VPN(9),
    /**
     * @hide
     *
     * Represents the status where the transferred files are being processed.
     */
    TRANSPORT_FILE_PROCESSING(10),
    /**
     * @hide
     *
     * Represents the status where a timeout has occurred because the receiver took too long to accept.
     */
    RECEIVER_ACCEPT_TIMEOUT(11),
    /**
     * @hide
     *
     * Represents the status where the transmission of the bytes was declined by the receiver of the bytes.
     */
    RECEIVER_ACCEPT_DECLINE(12),
    /**
     * @hide
     *
     * Represents the status where the recipient device is connected.
     */
    RECEIVER_MTP_CONNECTED(13),
    /**
     * @hide
     */
    RECEIVER_MEMORY_FULL(14),
    /**
     * @hide
     *
     * Represents the status where there is no more data to be transfered anymore.
     */
    CUSTOM_CONTROL_FINISHED(15),
    /**
     * @hide
     *
     * Represents the status where the transport has been suspended.
     */
    TRANSPORT_SUSPENDED(16),
    /**
     * @hide
     *
     * Represents the status where a session continue sending.
     */
    TRANSPORT_RESUMED(17),
    /**
     * @hide
     *
     * Represents the status where an error has occurred during the re-transmission of the bytes.
     */
    TRANSPORT_ERROR_RESUME_FAILED(18),
    /**
     * @hide
     *
     * Represents the status where a session is cancelled by account sign out.
     */
    TRANSPORT_CANCELLED_SAMSUNG_ACCOUNT_SIGNOUT(19),
    /**
     * @hide
     *
     * Represents the status where a sender received 'received' acknowledgement from a receiver.
     */

    DATA_RECEIVED_ACKNOWLEDGEMENT(20);

    /**
     * The stable numeric value carried in the int status fields; codes start at 1 and are not the
     * same as ordinal().
     */
    public final int code;

    TransferStatusType(int code) {
        this.code = code;
    }

    /**
     * @hide
     */
    public final boolean isSuspended() {
        // True only for TRANSPORT_SUSPENDED; TRANSPORT_RESUMED and the error states do not count.
        return this == TRANSPORT_SUSPENDED;
    }

    /**
     * @hide
     */
    public static String nameFromCode(int code) {
        // Linear scan over the 20 constants; when codes are unique, the one matching value is
        // returned.
        for (TransferStatusType type : TransferStatusType.values()) {
            if (type.code == code)
                return type.name();
        }
        // An unknown code returns an empty string rather than throwing, so toString callers print
        // nothing for it.
        return "";
    }
}
