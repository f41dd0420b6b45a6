package transfer.state;

/**
 * States of an outbound transfer. A new transfer waits in CREATED until both the URI list is
 * generated and the receiving device is found (in either order), then becomes TRANSFER_READY. A
 * suspended transfer needs both the device and a resume request before TRANSFER_READY_TO_RESUME.
 * The names are stored in the state database (OutboundTransferState.stateMachine), so they must
 * stay as they are.
 */
public enum TransferState {
    CREATED,
    URI_LIST_GENERATED,
    DEVICE_DISCOVERED,
    TRANSFER_READY,
    TRANSFER_SUSPENDED,
    TRANSFER_SUSPENDED_RESUME_RECEIVED,
    TRANSFER_SUSPENDED_DEVICE_DISCOVERED,
    TRANSFER_READY_TO_RESUME
}
