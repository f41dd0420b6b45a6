package app.common;

import java.util.ArrayList;
import java.util.logging.Level;

import app.events.CloudSession;
import app.events.EventTask;
import app.events.RtcLogger;
import app.retransmit.PendingChunk;
import app.retransmit.TransferManager;
import app.threading.MainThreadDispatcher;

/**
 * Runnables of the cloud relay code, chosen by kind. Kind 20 (target: a CloudSession) is the
 * reconnection timeout posted when the relay socket dropped: the socket did not come back in time,
 * so the drop is handled as final. Kind 21 (target: a TransferManager) resends, after a
 * reconnection, the data the receiver has not acknowledged, then lets the application's sends go
 * on. Kind 11 (target: a Runnable) is a task run on MainThreadDispatcher's thread.
 */
public final class IndexedRunnable implements Runnable {
    /** Reply of TransferManager.sendDataInternal while another transaction is still in flight. */
    private static final String SEND_IN_PROGRESS = "Last send data in progress. Try again";

    public final int kind;
    public final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 20: {
                CloudSession session = (CloudSession) this.target;
                RtcLogger.error(session.logTag, "Socket reconnection timed out, disconnecting cloud session");
                // The same handling as a drop by ping timeout: user sessions end, the socket is
                // closed and the session leaves the registry.
                session.executor.execute(new EventTask(session, new Object[]{"ping timeout"}, 0));
                return;
            }
            case 21:
                resendPending((TransferManager) this.target);
                return;
            case 11: {
                // A task posted to MainThreadDispatcher's thread (target: the task). It is counted
                // off once run; the last pending one shuts the thread down.
                Runnable task = (Runnable) this.target;
                try {
                    task.run();
                } catch (Throwable t) {
                    MainThreadDispatcher.logger.log(Level.SEVERE, "Task threw exception", t);
                    throw t;
                } finally {
                    synchronized (MainThreadDispatcher.class) {
                        MainThreadDispatcher.pendingCount--;
                        if (MainThreadDispatcher.pendingCount == 0) {
                            MainThreadDispatcher.executor.shutdown();
                            MainThreadDispatcher.executor = null;
                            MainThreadDispatcher.mainThread = null;
                        }
                    }
                }
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }

    // Runs on the manager's retransmission thread; every unacknowledged chunk is sent again from
    // its acknowledged offset, in order, and is queued again by sendPending once written.
    private static void resendPending(TransferManager manager) {
        ArrayList<PendingChunk> chunks = new ArrayList<>();
        PendingChunk chunk;
        while ((chunk = (PendingChunk) manager.pendingChunks.poll()) != null) {
            chunks.add(chunk);
        }
        RtcLogger.info(manager.logTag, "Resending " + chunks.size() + " unacknowledged chunks");
        try {
            for (PendingChunk pending : chunks) {
                int length = pending.data.length - pending.offset;
                String result;
                while (true) {
                    if (manager.state == TransferManager.USER_DISCONNECTED) {
                        return;
                    }
                    result = manager.sendDataInternal(pending.data, length, pending.offset, pending.transactionId, true);
                    // The application's blocked send may not have left sendDataInternal yet.
                    if (!SEND_IN_PROGRESS.equals(result)) {
                        break;
                    }
                    Thread.sleep(10L);
                }
                if (!"success".equals(result)) {
                    RtcLogger.error(manager.logTag, "Resend failed: " + result);
                    return;
                }
            }
        } catch (Exception e) {
            RtcLogger.error(manager.logTag, "Resend interrupted: " + e);
        } finally {
            synchronized (manager.retransmitMonitor) {
                manager.retransmitting = false;
                manager.retransmitMonitor.notifyAll();
            }
        }
    }
}
