/*
 * Mutable record of one event subscription: the callback host, port and path, its sid, and its
 * timeout in seconds, where 0 means infinite. It also carries the cancelled flag and renew timer,
 * which the handler changes outside any lock.
 */
package app.upnp3;

import app.upnp.action.SessionTimerTask;

public final class Subscription {
    public final String host;
    public final String callbackPath;
    public final int port;
    public final String sid;
    public final int timeoutSeconds;
    public boolean cancelled;
    public SessionTimerTask renewTask;

    public Subscription(final String host, final int port, final String callbackPath,
                 final String sid, final String serviceId, final int timeoutSecs) {
        this.host = host;
        this.port = port;
        this.callbackPath = callbackPath;
        this.sid = sid;
        this.timeoutSeconds = timeoutSecs;
        this.cancelled = false;
    }
}
