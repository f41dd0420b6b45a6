/*
 * Represents one pending UPnP control action tied to the incoming TCP session that asked for it.
 * Construction arms a timeout task on the shared scheduler. sendResponse cancels that task, drops
 * the action from its handler's pending list, wraps the body in HTTP headers and a SOAP envelope,
 * and sends it on the session. If the timeout runs first, the task removes the action itself and
 * answers with a fault.
 */
package app.upnp.action;

import upnp.server.IncomingTcpSession;
import errors.ErrorCode;
import netutil.HttpDateFormatter;
import scheduling.NotificationScheduler;

import net.jalvovia.HttpStatus;

import app.util.AppLogger;

import logging.LoggerFactory;

import java.nio.charset.StandardCharsets;

public final class ActionInfo {

    public static final AppLogger logger = LoggerFactory.create("ActionInfo", "UPNP");

    public final IncomingTcpSession session;

    public final SessionTimerTask timeoutTask;

    public final ActionHandler actionHandler;

    public final int actionId;

    public ActionInfo(int actionId, IncomingTcpSession incomingTcpSession, ActionHandler actionHandlerObj) {
        this.actionId = actionId;
        session = incomingTcpSession;
        actionHandler = actionHandlerObj;
        // Creates the process-wide scheduler on first use with double-checked locking, so actions
        // created at the same time share one instance.
        if (NotificationScheduler.instance == null) {
            synchronized (NotificationScheduler.class) {
                if (NotificationScheduler.instance == null) {
                    NotificationScheduler.instance = new NotificationScheduler();
                }
            }
        }
        NotificationScheduler instance = NotificationScheduler.instance;
        SessionTimerTask timerTask = new SessionTimerTask(actionHandlerObj, this);
        // The task fires after the 30000 delay unless sendResponse cancels it first.
        instance.schedule(30000, timerTask);
        timeoutTask = timerTask;
    }

    public final int getActionId() {
        return actionId;
    }

    public final void sendResponse(HttpStatus httpStatus, String userAgent, String body) {
        // Cancelling first stops a later timeout from also answering this session. Removal takes
        // the same pending-list lock that the timeout task uses.
        timeoutTask.cancel();
        ActionHandler handler = this.actionHandler;
        synchronized (handler.pendingActions) {
            handler.pendingActions.remove(this);
        }

        AppLogger appLogger = ActionHandler.logger;

        String date = HttpDateFormatter.currentDate();
        // 192 is the length of the SOAP envelope wrapped around the body
        int contentLength = body.getBytes(StandardCharsets.UTF_8).length + 192;
        StringBuilder sb = new StringBuilder("HTTP/1.1 ");
        int i = httpStatus.code;
        sb.append(i);
        sb.append(" ");
        sb.append(httpStatus.reason);
        sb.append("\r\nEXT: \r\nCONNECTION: close\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nSERVER: UPnP/1.0, Samsung AllShare Server/1.0\r\nDATE: ");
        sb.append(date);
        sb.append("\r\nUSER-AGENT: ");
        sb.append(userAgent);
        sb.append("\r\nContent-Length: ");
        sb.append(contentLength);
        sb.append("\r\n\r\n<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>");
        sb.append(body);
        sb.append("</s:Body></s:Envelope>");

        String packet = sb.toString();
        ErrorCode sendResult = session.sendString(packet);
        // The outcome is only logged. The caller gets no result either way.
        if (ErrorCode.AS_SUCCESS == sendResult) {
            logger.logDebug("actionResponse", "Action Response Sent.");
        } else {
            logger.logError("actionResponse", "Action Response failed. ErrCode = " + sendResult);
        }
    }
}
