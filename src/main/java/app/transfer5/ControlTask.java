/*
 * Looks up the sender session named by the request's session id in the fendarex sender registry
 * and queues a ControlMessageRunnable on that session's working thread. Mode 0 tags the runnable
 * with 0 and any other mode tags it with 1. When the registry is not set up or holds no such
 * session, the task only logs an error and returns.
 */
package app.transfer5;

import app.fendarex.FendaRexManager;
import app.session2.SessionRegistry;
import app.transfer4.ControlMessageRunnable;
import app.transfer4.SenderTransferSession;
import app.util.AppLogger;

/**
 * Runnable that forwards a control string (mode 0) or a custom message (any other mode) to an
 * existing fendarex sender session.
 */
public final class ControlTask implements Runnable {
    public final int mode;
    public final OutboundTransfer request;
    public final TransferEventHandler owner;
    public final String payload;

    public ControlTask(TransferEventHandler transferEventHandler, OutboundTransfer outboundTransfer, String payload, int mode) {
        this.mode = mode;
        this.owner = transferEventHandler;
        this.request = outboundTransfer;
        this.payload = payload;
    }

    @Override
    public final void run() {
        String message = this.payload;
        OutboundTransfer outboundTransfer = this.request;
        TransferEventHandler transferEventHandler = this.owner;
        // Only mode 0 goes to the control branch; every other value, negative ones included, takes
        // the custom message branch.
        switch (this.mode) {
            case 0: {
                // getClass() throws NullPointerException when owner is null; the handler is not
                // otherwise used in either branch.
                transferEventHandler.getClass();
                String sessionId = outboundTransfer.sessionId;
                AppLogger appLogger = FendaRexManager.logger;
                appLogger.logInfoVerbose("transferControl", "sessionId = " + sessionId + ", controlType = " + message);
                SessionRegistry sender = FendaRexManager.sender;
                if (sender == null) {
                    appLogger.logError("transferControl", "sender is not initialized");
                } else {
                    SenderTransferSession session = sender.getSession(sessionId);
                    if (session != null) {
                        // Submitting to the session's working thread means the message is handled
                        // there, after any work already queued on it, not on the thread running
                        // this task.
                        session.workingThread.submit(new ControlMessageRunnable(session, message, 0));
                    } else {
                        SessionRegistry.LOG.logError("transferControl", "no session with session id " + sessionId);
                    }
                }
                break;
            }
            default: {
                transferEventHandler.getClass();
                String sessionId = outboundTransfer.sessionId;
                AppLogger appLogger = FendaRexManager.logger;
                appLogger.logInfoVerbose("sendSenderCustomMessage", "sessionId = " + sessionId + ", message = " + message);
                SessionRegistry sender = FendaRexManager.sender;
                if (sender == null) {
                    appLogger.logError("sendSenderCustomMessage", "sender is not initialized");
                } else {
                    SenderTransferSession session = sender.getSession(sessionId);
                    AppLogger registryLog = SessionRegistry.LOG;
                    if (session != null) {
                        registryLog.logInfoVerbose("sendCustomMessage", "sendCustomMessage for session " + sessionId);
                        // Same hand-off as the control branch, but the runnable is tagged 1
                        // instead of 0.
                        session.workingThread.submit(new ControlMessageRunnable(session, message, 1));
                    } else {
                        registryLog.logError("sendCustomMessage", "no session with session id " + sessionId);
                    }
                }
                break;
            }
        }
    }
}
