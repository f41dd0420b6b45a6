/*
 * Function0 with two unrelated jobs, chosen by the constructor used. The session constructor (mode
 * 0) reattaches a sender transfer to a connection, rebuilding the outgoing session only when
 * needed, then queues the resume step with its ResumeType on the streaming thread. The other
 * constructor (mode 1) moves a running WorkManager work item to the foreground and then sends
 * SystemForegroundService an ACTION_NOTIFY intent with the notification details. The fields owner,
 * value and extra are typed as Object so both modes can share them, and invoke casts them back
 * according to mode.
 */
package app.transfer4;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.work.impl.foreground.SystemForegroundService;

import app.transfer.ConnectionInfo;

import com.samsung.android.dalvovex.api.ResumeType;

import format.StringFormat;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import transfer.task.RunnableTask;

public final class ResumeOrForegroundCallable implements Function0 {

    public final int mode;

    public final Object owner;

    public final Object value;

    public final Object extra;

    public final Context context;

    public ResumeOrForegroundCallable(SenderTransferSession senderTransferSession, ConnectionInfo connectionInfo, Context context, ResumeType resumeType) {
        this.mode = 0;
        this.owner = senderTransferSession;
        this.value = connectionInfo;
        this.context = context;
        this.extra = resumeType;
    }

    public ResumeOrForegroundCallable(r0.m_2 foregroundUpdater, UUID workSpecId, h0.i_2 foregroundInfo, Context context) {
        this.mode = 1;
        this.owner = foregroundUpdater;
        this.value = workSpecId;
        this.extra = foregroundInfo;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                SenderTransferSession senderTransferSession = (SenderTransferSession) this.owner;
                senderTransferSession.logger4.logDebug("resume", "current connectionInfo = "+senderTransferSession.transport);
                ConnectionInfo connectionInfo = (ConnectionInfo) this.value;
                senderTransferSession.logger4.logDebug("resume", "new connectionInfo     = "+connectionInfo);
                senderTransferSession.logger4.logDebug("resume", "is connection closed = "+senderTransferSession.outgoingSession.isClosed());
                // A new connection is opened when the current one is closed or the new
                // ConnectionInfo differs from the stored transport. Equal info on an open
                // connection keeps the existing session.
                if (senderTransferSession.outgoingSession.isClosed() || !connectionInfo.equals(senderTransferSession.transport)) {
                    senderTransferSession.outgoingSession.shutdown();
                    // The counter is bumped before the label is built, so the first rebuild is
                    // tagged "<sessionId> | resumed transfer (1)", the second "(2)", and so on.
                    senderTransferSession.resumeCount++;
                    senderTransferSession.outgoingSession = senderTransferSession.createOutgoingSession(this.context, connectionInfo, senderTransferSession.sessionId + " | resumed transfer (" + senderTransferSession.resumeCount + ")");
                }
                // Transport is updated in both branches, so the session's recorded connection info
                // matches the one just used.
                senderTransferSession.transport = connectionInfo;
                // The resume step is queued only after any connection swap above has completed,
                // carrying the requested ResumeType.
                senderTransferSession.streamingThread.submit(new RunnableTask(senderTransferSession, 17, (ResumeType) this.extra));
                return Unit.INSTANCE;
            default:
                r0.m_2 foregroundUpdater = (r0.m_2) this.owner;
                UUID workSpecId = (UUID) this.value;
                h0.i_2 foregroundInfo = (h0.i_2) this.extra;
                Context context = this.context;
                String uuid = workSpecId.toString();
                q0.m_2 workSpec = foregroundUpdater.c.h(uuid);
                // Fails fast when the work spec lookup returns null or StringFormat.isFinished
                // rejects it, matching the message's rule that setForegroundAsync must complete
                // before the worker returns its Result.
                if (workSpec == null || StringFormat.isFinished(workSpec.b)) {
                    throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                }
                i0.e_2 processor = foregroundUpdater.b;
                // Under processor.k's monitor, the worker entry for this id is taken out of
                // processor.g_2 and put into processor.f. When no entry exists, nothing is moved
                // and no foreground service is started.
                synchronized (processor.k) {
                    h0.r_2.d().e(i0.e_2.l, "Moving WorkSpec (" + uuid + ") to the foreground");
                    i0.D_2 worker = (i0.D_2) processor.g_2.remove(uuid);
                    if (worker != null) {
                        // processor.a keeps the wake lock after the first acquisition, so later
                        // moves skip acquiring another one.
                        if (processor.a == null) {
                            PowerManager.WakeLock acquireWakeLock = r0.i_2.a(processor.b, "ProcessorForegroundLck");
                            processor.a = acquireWakeLock;
                            acquireWakeLock.acquire();
                        }
                        processor.f.put(uuid, worker);
                        Intent startForegroundIntent = p0.a_2.a(processor.b, X2.w_2.g(worker.a), foregroundInfo);
                        processor.b.startForegroundService(startForegroundIntent);
                    }
                }
                q0.h generation = X2.w_2.g(workSpec);
                String foregroundTag = p0.a_2.k;
                // The notify intent is sent whether or not a worker entry was moved. It carries
                // the notification id, service type and notification from foregroundInfo, plus the
                // work spec id and generation.
                Intent intent = new Intent(context, SystemForegroundService.class);
                intent.setAction("ACTION_NOTIFY");
                intent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.a);
                intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.b);
                intent.putExtra("KEY_NOTIFICATION", foregroundInfo.c);
                intent.putExtra("KEY_WORKSPEC_ID", generation.a);
                intent.putExtra("KEY_GENERATION", generation.b);
                context.startService(intent);
                return null;
        }
    }
}
