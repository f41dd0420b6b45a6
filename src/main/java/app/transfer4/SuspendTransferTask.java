/*
 * Sends a SuspendTransfer message for a sender session, then marks every streaming session
 * suspended with the same details. Peer transports reuse the existing outgoing session. Any other
 * transport gets a new session named after the id plus " | suspending", and the message goes out
 * asynchronously on it. If the session's Context is gone, the message is skipped and logged, but
 * the local sessions are still marked suspended.
 */
package app.transfer4;

import android.content.Context;

import app.future.ShareUtils;
import app.transfer.ConnectionInfo;
import app.transfer.PeerConnectionInfo;

import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import fendarex.rcf.MessageType;
import fendarex.rcf.RcfSession;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

import transfer.progress.SenderStreamingSession;

public final class SuspendTransferTask implements Function0 {
    public final SenderTransferSession session;

    public final SuspendStatusDetails suspendDetails;

    public SuspendTransferTask(SenderTransferSession session, SuspendStatusDetails suspendDetails) {
        this.session = session;
        this.suspendDetails = suspendDetails;
    }

    @Override
    public final Object invoke() {
        try {
            SenderTransferSession sess = session;
            SuspendStatusDetails details = suspendDetails;
            Context context = (Context) sess.contextRef.get();
            if (context != null) {
                JSONObject message = new JSONObject();
                message.put("Action", "SuspendTransfer");

                // SessionID carries sessionId2, while RequestID is the numeric sessionId as a
                // string.
                message.put("SessionID", sess.sessionId2);
                message.put("RequestID", String.valueOf(sess.sessionId));
                message.put("SuspendReason", details.reason.name());
                message.put("SuspendReasonDetails", details.detailedReason);

                ConnectionInfo ci = sess.transport;
                if (ci instanceof PeerConnectionInfo) {
                    MessageType m = MessageType.Message;
                    RcfSession rcfSession = sess.outgoingSession;
                    boolean b = false;
                    // Sent as a plain message, with the final flag false.
                    rcfSession.sendJson(message, m, b);
                } else {
                    RcfSession rcfSession = ShareUtils.createSession(context, ci, sess.dispatcher, sess.sessionId + " | suspending");

                    rcfSession.sendAsync(message);
                }
            } else {
                sess.logger4.logError("sendSuspendTransferMessage", "Context is null!");
            }

            // Iterated under the map's own lock, so the entry set stays stable while the statuses
            // change.
            synchronized (sess.streamingSessions) {
                for (Map.Entry entry : (Set<Map.Entry>) sess.streamingSessions.entrySet()) {
                    SenderStreamingSession streamer = (SenderStreamingSession) entry.getValue();

                    streamer.setStatus(TransferStatusType.TRANSPORT_SUSPENDED, details);
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Rethrows JSONException from put unchanged to the caller of invoke.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
