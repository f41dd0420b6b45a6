/*
 * Runnable that holds a session, a string and a mode, and when run either applies a control
 * command or sends a custom text message over the session's outgoing connection. Mode 0 treats the
 * text as a control type: RESUME moves the session state to IN_PROGRESS and restarts streaming on
 * the streaming thread, STOP sends CloseCustomControl, and anything else is only logged. Every
 * other mode wraps the text as a CustomMessage and sends it.
 */
package app.transfer4;

import app.transfer2.SessionAction;
import app.util.AppLogger;

import format.StringFormat;

import org.json.JSONException;
import org.json.JSONObject;

import transfer.task.RunnableTask;

public final class ControlMessageRunnable implements Runnable {

    /**
     * 0 selects control-command handling; any other value selects custom-message sending.
     */
    public final int mode;

    public final SenderTransferSession session;

    public final String text;

    public ControlMessageRunnable(SenderTransferSession senderTransferSession, String str, int i) {
        this.mode = i;
        this.session = senderTransferSession;
        this.text = str;
    }

    public final void run() {
        TransitionResult transitionResult;
        switch(this.mode) {
            case 0:
                SenderTransferSession senderTransferSession = this.session;
                AppLogger logger = senderTransferSession.logger4;
                String controlType = this.text;
                logger.logInfoVerbose("transferControl", "sessionId = " + senderTransferSession.sessionId2 + ", controlType = " + controlType);
                // Matching is exact and case-sensitive, so "resume" falls through to the
                // wrong-type branch. In this mode text must be non-null, or equals throws.
                boolean isResume = controlType.equals("RESUME");
                AppLogger logger2 = senderTransferSession.logger4;
                if(isResume) {
                    SessionStateHolder stateHolder = senderTransferSession.stateHolder;
                    // The transition is attempted under the state holder's lock. Streaming is
                    // resubmitted only when it reports SUCCESS, so a RESUME in any other state
                    // does nothing further.
                    synchronized(stateHolder.lock) {
                        transitionResult = (TransitionResult) stateHolder.tryTransitionToState(SessionState.IN_PROGRESS).result;
                    }
                    if(transitionResult == TransitionResult.SUCCESS) {
                        senderTransferSession.streamingThread.submit(new RunnableTask(senderTransferSession, 18, senderTransferSession.outgoingSession));
                        return;
                    }
                }
                else if(controlType.equals("STOP")) {
                    StringFormat.logTwoParts("sessionId = ", senderTransferSession.sessionId2, logger2, "closeCustomControl");
                    senderTransferSession.sendMessage(senderTransferSession.outgoingSession, SessionAction.CloseCustomControl, new JSONObject(), false);
                    return;
                }
                else {
                    StringFormat.logThreeParts("sessionId = ", senderTransferSession.sessionId2, ", Wrong controlType", logger2, "transferControl");
                    return;
                }
                return;
            default:
                // The body has the single key CustomMessage holding the raw text; for example,
                // text hi gives {"CustomMessage":"hi"}.
                JSONObject customObj = new JSONObject();
                try {
                    customObj.put("CustomMessage", this.text);
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
                SenderTransferSession senderTransferSession2 = this.session;
                senderTransferSession2.sendMessage(senderTransferSession2.outgoingSession, SessionAction.CustomMessage, customObj, false);
                return;
        }
    }

    /**
     * Rethrows a checked exception without declaring it. The RuntimeException return type only
     * lets callers write throw sneakyThrow(e), and the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
