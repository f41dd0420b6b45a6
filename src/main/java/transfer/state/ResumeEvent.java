package transfer.state;

/**
 * Events that move an outbound transfer's state machine (see TransferStateMachine for which event
 * leads from which state to which).
 */
public enum ResumeEvent {
    URI_LIST_GENERATED,
    DEVICE_DISCOVERED,
    SUSPEND,
    RECEIVE_RESUME_REQUEST,
    RESUME
}
