package server;

import action.ActionType;

import app.solsalix.FtcpEventHandler;

import errors.ErrorCode;

/**
 * Reports an FTCP action whose connection to the receiver failed (the HTTP layer answers 503):
 * the pending action of that request id is completed with a failure on the event handler's
 * thread, so the sender does not wait for the 30 s action timeout. availability is the state the
 * receiver is now taken to be in (2: unreachable).
 */
public final class FTCPResponseSender$AvailabilityUpdateTask implements Runnable {
    public final int requestId;
    public final int availability;
    public final FtcpEventHandler handler;
    public final ActionType actionType;

    public FTCPResponseSender$AvailabilityUpdateTask(int requestId, int availability, FtcpEventHandler handler, ActionType actionType) {
        this.requestId = requestId;
        this.availability = availability;
        this.handler = handler;
        this.actionType = actionType;
    }

    @Override
    public final void run() {
        FtcpEventHandler.LOG.logWarning("onAvailabilityUpdate", "request " + this.requestId + " [" + this.actionType + "] failed, availability " + this.availability);
        this.handler.handleResponse(this.requestId, actionName(this.actionType), null, ErrorCode.AS_FAILURE);
    }

    /** The action name the event handler keys pending actions by. */
    public static String actionName(ActionType actionType) {
        switch (actionType) {
            case CREATE_SESSION_ACTION:
                return "CreateSession";
            case TRANSPORT_ITEM_ACTION:
                return "TransportItem";
            case TRANSCODING_ITEM_ACTION:
                return "TranscodingItem";
            case PREVIEW_ITEM_ACTION:
                return "PreviewItems";
            case CANCEL_SESSION_ACTION:
                return "CancelTransport";
            default:
                return "CloseSession";
        }
    }
}
