/*
 * Handles a terminating status. Every streaming session is marked failed for TRANSPORT_ERROR and
 * cancelled for any other status. The stream named by the payload's Url is then removed, the
 * outgoing session is shut down, and the service callback is told the status.
 */
package app.transfer4;

import com.samsung.android.dalvovex.api.TransferStatusType;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class TransferMessageTask implements Function0 {
    public final String statusName;
    public final SenderTransferSession session;

    public final JSONObject payload;

    public TransferMessageTask(String statusName, SenderTransferSession session, JSONObject payload) {
        this.statusName = statusName;
        this.session = session;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        Function1 handler;

        String id = statusName;

        SenderTransferSession session = this.session;
        JSONObject data = payload;

        // Any name other than "TRANSPORT_ERROR" takes the cancel path.
        if (id.equals("TRANSPORT_ERROR")) {
            handler = SetFailedAction.SET_FAILED;
        } else {
            handler = CancelAction.CANCEL;
        }

        synchronized (session.streamingSessions) {
            for (Map.Entry entry : (Set<Map.Entry>) session.streamingSessions.entrySet()) {
                handler.invoke(entry.getValue());
            }
            // optString returns "" when Url is absent, so the removal is then keyed by an empty
            // string.
            session.removeStreamingSession(data.optString("Url"));
        }
        session.outgoingSession.shutdown();

        // valueOf throws IllegalArgumentException for a name outside the enum. It does so only
        // after the sessions have been updated and the outgoing session shut down.
        TransferStatusType status = TransferStatusType.valueOf(id);
        String str = "notifying " + status + " to the service";

        session.logger4.logError("handleMessage", str);
        session.callback.onTransferStatusChanged(session, SenderTransferSession.createStatus(session, TransferStatusType.valueOf(id), null, 4), null);
        return Unit.INSTANCE;
    }
}
