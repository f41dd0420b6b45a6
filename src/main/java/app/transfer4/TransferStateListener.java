/*
 * Function2 that turns a sender session's state transition into the matching report.
 * SenderTransferSession.onException invokes it with the old and new state after a CHANGED or
 * SUCCESS suspend result.
 */
package app.transfer4;

import com.samsung.android.dalvovex.api.SuspendReason;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import app.fileshare2.TransferItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TransferStateListener implements Function2 {

    public final SenderTransferSession session;

    public TransferStateListener(SenderTransferSession senderTransferSession) {
        this.session = senderTransferSession;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        SessionState sessionState = (SessionState) p1;
        Intrinsics.checkNotNullParameter(sessionState, "oldState");
        Intrinsics.checkNotNullParameter((SessionState) p2, "newState");
        // Dispatch uses the new state's ordinal. 3 reports the session cancelled. 4 reports a
        // resume failure with no item when the old state was RESUMING, and fails all streams
        // otherwise. 5 suspends with NETWORK_ERROR and an empty message. Any other state does
        // nothing.
        switch(((SessionState) p2).ordinal()) {
            case 3:
                TransferItem status = SenderTransferSession.createStatus(this.session, TransferStatusType.TRANSPORT_CANCELLED, null, 4);
                this.session.callback.onTransferStatusChanged(this.session, status, null);
                break;
            case 4:
                if(sessionState == SessionState.RESUMING) {
                    this.session.onResumeFailed(null);
                }
                else {
                    this.session.failAllStreams();
                }
                break;
            case 5:
                this.session.suspendTransfer(new SuspendStatusDetails(SuspendReason.NETWORK_ERROR, ""));
                break;
            default:
        }
        return Unit.INSTANCE;
    }
}
