package provider;

import app.events.Channel;
import app.events.RtcLogger;
import app.events.UserSession;

/**
 * Deferred work of a user session, chosen by kind. Kind 20 finishes a transport swap: the
 * transport the session used before is closed once the new one has taken over. The flag is kept
 * for the kind's own use.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final UserSession session;
    public final Channel transport;
    public final boolean flag;

    public ActionRunnable(int kind, UserSession session, Channel transport, boolean flag) {
        this.kind = kind;
        this.session = session;
        this.transport = transport;
        this.flag = flag;
    }

    @Override
    public void run() {
        RtcLogger.info(this.session.tag, "closing previous transport " + this.transport.getType());
        this.transport.disconnect(false);
    }
}
