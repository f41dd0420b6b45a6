/*
 * Runnable that reports an action's response to FtcpEventHandler.handleResponse, always with a
 * null sessionId, under an action name chosen by kind: 0 TranscodingItem, 1 CancelTransport, 2
 * TransportItem, 3 PreviewItems, anything else CloseSession. None of these is CreateSession, so
 * handleResponse only drops the matching handler.
 */
package app.solsalix;

import errors.ErrorCode;

public final class FtcpResponseTask implements Runnable {

    // Selects which action name the response is reported for
    public final int kind;
    public final FtcpEventHandler handler;
    public final int requestId;
    public final ErrorCode response;

    public FtcpResponseTask(FtcpEventHandler handler, int requestId, ErrorCode response, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.requestId = requestId;
        this.response = response;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.handler.handleResponse(this.requestId, "TranscodingItem", null, this.response);
                return;
            case 1:
                this.handler.handleResponse(this.requestId, "CancelTransport", null, this.response);
                return;
            case 2:
                this.handler.handleResponse(this.requestId, "TransportItem", null, this.response);
                return;
            case 3:
                this.handler.handleResponse(this.requestId, "PreviewItems", null, this.response);
                return;
            // Any kind other than 0 to 3, negative values included, is reported as CloseSession.
            default:
                this.handler.handleResponse(this.requestId, "CloseSession", null, this.response);
                return;
        }
    }
}
