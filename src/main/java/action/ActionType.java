package action;

/**
 * The FTCP actions a sender sends to a receiver's FileTransport service. A response is handled by
 * the ordinal of its action: create, transport, transcoding, preview, cancel, close.
 */
public enum ActionType {
    CREATE_SESSION_ACTION,
    TRANSPORT_ITEM_ACTION,
    TRANSCODING_ITEM_ACTION,
    PREVIEW_ITEM_ACTION,
    CANCEL_SESSION_ACTION,
    CLOSE_SESSION_ACTION
}
