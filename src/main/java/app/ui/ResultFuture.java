package app.ui;

import app.filetransfer.FileTransportHandler;
import app.filetransfer.FtdSessionInfo;
import app.functional.JsonConsumer;
import app.session.CompatHelper;
import app.transfer4.TransitionResult;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Several small results and callbacks chosen by kind. Kind 5 is the outcome of a session state
 * change (result, oldState, newState) whose follow-up runs through onComplete. Kind 6 sends the
 * preview list it receives to the peer: result is the FtcpProfile, oldState the request id and
 * newState the device UDN. Kind 7 handles an error while received files are moved: result is the
 * list of files moved so far, oldState the FileTransportHandler and newState the session. Kinds 6
 * and 7 are handed to RxJava subscribers, so this is also an RxJava consumer (s2.b_2, the app's JsonConsumer).
 */
public final class ResultFuture implements JsonConsumer {
    public final int kind;
    public final Object result;
    public final Object oldState;
    public final Object newState;

    public ResultFuture(Object result, Object oldState, Object newState, int kind) {
        this.kind = kind;
        this.result = result;
        this.oldState = oldState;
        this.newState = newState;
    }

    /** Runs the follow-up only when the state change succeeded. */
    public void onComplete(Function0 action) {
        if (this.result == TransitionResult.SUCCESS) {
            action.invoke();
        }
    }

    @Override
    public void accept(Object value) {
        switch (this.kind) {
            case 6:
                // Same request as the preview sender of CompatHelper: profile, device UDN, request id.
                new CompatHelper(this.result, this.newState, this.oldState).accept(value);
                return;
            default:
                // The files moved before the error are still reported for the session.
                Throwable error = (Throwable) value;
                FileTransportHandler handler = (FileTransportHandler) this.oldState;
                FileTransportHandler.logger.logErrorWithThrowable("moveCacheFilesToSharedPath", "moving received files failed", error);
                handler.onFilesProcessed((FtdSessionInfo) this.newState, (ArrayList) this.result);
                return;
        }
    }
}
