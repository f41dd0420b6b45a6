/*
 * Carries a long value, a target and a type code so the value can be delivered later as a
 * Runnable. run switches on the type. Type 0 sends a data ack for a UserSession over its
 * CloudSession socket, type 1 passes the value to a ValueReceiver, and any other type passes it to
 * a ValueSink.
 */
package app.events;

import app.future.ShareUtils;
import app.sinks.ValueSink;
import app.values.ValueReceiver;

import com.samsung.quickshare.rcf.RequestUtil$CloudAPIException;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final long value;
    public final Object target;

    /**
     * The type must match the target's class, or the cast in run throws ClassCastException.
     */
    public TaskRunnable(Object sink, long value, int type) {
        this.type = type;
        this.target = sink;
        this.value = value;
    }

    /**
     * Fixes the type at 2, so run takes the ValueSink branch.
     */
    public TaskRunnable(long value, ValueSink receiver) {
        this.type = 2;
        this.value = value;
        this.target = receiver;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                UserSession userSession = (UserSession) this.target;
                try {
                    CloudSession cloudSession = userSession.config;
                    // No ack is sent while ackEnabled is false, and the task simply returns.
                    if (cloudSession.ackEnabled) {
                        ShareUtils.sendDataAck(cloudSession.socket, userSession.sessionId, this.value);
                    }
                    return;
                } catch (RequestUtil$CloudAPIException e) {
                    RtcLogger.error(userSession.tag, "Send Data Ack Cloud exception");
                    return;
                }
            case 1:
                ((ValueReceiver) this.target).onValue(this.value);
                return;
            default:
                ((ValueSink) this.target).onValue(this.value);
                return;
        }
    }
}
