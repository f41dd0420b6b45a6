package app.events;

import android.os.Handler;
import android.os.HandlerThread;

import app.future.ShareUtils;

import com.samsung.quickshare.rcf.RequestUtil$CloudAPIException;

/**
 * Steps of a user session's keep-alive (KeepAliveTimer), run on its thread and chosen by kind:
 * 0 pings the remote user, 1 checks the timeout, 2 restarts the timeout after the relay socket
 * reconnected, 4 notes a ping from the remote user, 5 stops the keep-alive and its thread.
 */
public final class KeepAliveTask implements Runnable {
    public final KeepAliveTimer timer;
    public final int kind;

    public KeepAliveTask(KeepAliveTimer timer, int kind) {
        this.timer = timer;
        this.kind = kind;
    }

    @Override
    public final void run() {
        KeepAliveTimer timer = this.timer;
        Handler handler = (Handler) timer.handler;
        switch (this.kind) {
            case 0: {
                if (!timer.running) {
                    return;
                }
                CloudSession cloud = timer.config;
                // Pings go out only while the relay socket is up; a reconnecting socket would
                // queue them.
                if (cloud.ackEnabled && cloud.socket != null) {
                    try {
                        ShareUtils.sendPing(cloud.socket, timer.session.sessionId);
                    } catch (RequestUtil$CloudAPIException e) {
                        RtcLogger.warn(KeepAliveTimer.TAG, "ping failed: " + e.apiMessage);
                    }
                }
                handler.postDelayed(this, KeepAliveTimer.PING_INTERVAL_MS);
                return;
            }
            case 1: {
                if (!timer.running) {
                    return;
                }
                long silence = System.currentTimeMillis() - timer.lastActivity;
                if (silence > timer.timeoutMs) {
                    UserSession session = timer.session;
                    Channel transport = session.activeTransport;
                    RtcLogger.error(KeepAliveTimer.TAG, "Remote user " + session.sessionId + " silent for " + silence + " ms");
                    if (transport != null && session.sessionStatus != 5) {
                        session.onTransportStatus(4, transport.getType());
                    }
                    timer.resetTimer();
                }
                handler.postDelayed(this, timer.timeoutMs);
                return;
            }
            case 2:
            case 4:
                timer.resetTimer();
                return;
            case 5: {
                timer.running = false;
                handler.removeCallbacksAndMessages(null);
                Object thread = timer.thread;
                if (thread instanceof HandlerThread) {
                    ((HandlerThread) thread).quitSafely();
                }
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
