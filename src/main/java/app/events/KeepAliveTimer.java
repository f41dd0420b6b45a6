package app.events;

/**
 * Keep-alive of one user session of the cloud relay. On its own thread (set by UserSession) it
 * pings the remote user through the relay socket and checks that the remote user shows life:
 * its pings, and the data acks and reads that reset the timer. A remote user silent for longer
 * than the timeout counts as gone, and the active transport is reported disconnected.
 */
public final class KeepAliveTimer {
    public static final String TAG = "RCFKeepAlive";
    /** Time between two pings to the remote user. */
    public static final long PING_INTERVAL_MS = 5000L;

    public final CloudSession config;
    public final UserSession session;
    /** Silence of the remote user after which it counts as gone: longer for the old API. */
    public final long timeoutMs;
    /** The HandlerThread the tasks run on; UserSession starts it. */
    public Object thread;
    /** A Handler on thread. */
    public Object handler;
    /** Cleared when the session ends; the tasks then stop reposting. */
    public volatile boolean running;
    /** Sends a ping and reposts itself every PING_INTERVAL_MS. */
    public final KeepAliveTask pingTask;
    /** Checks the remote user's last sign of life and reposts itself. */
    public final KeepAliveTask timeoutTask;
    /** When the remote user last showed life. */
    public volatile long lastActivity;

    public KeepAliveTimer(CloudSession config, UserSession session, boolean usingOldApi) {
        this.config = config;
        this.session = session;
        this.timeoutMs = usingOldApi ? 25000L : 16000L;
        this.pingTask = new KeepAliveTask(this, 0);
        this.timeoutTask = new KeepAliveTask(this, 1);
        this.lastActivity = System.currentTimeMillis();
    }

    /** The remote user showed life (a ping, an ack, data): the timeout starts again. */
    public final void resetTimer() {
        this.lastActivity = System.currentTimeMillis();
    }
}
