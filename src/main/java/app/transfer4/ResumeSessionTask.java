/*
 * Resumes a sender transfer as a Runnable whose inputs sit in mutable Ref holders; their contents
 * are read only when run starts. It first finishes every listed suspended streaming session. It
 * then resumes the single suspended stream in place, restarts it from a fresh resend item, or
 * finishes it when no bytes remain. Next it resends pending items and submits a follow-up task to
 * the session's streaming thread. If the file cannot be reopened or a resend item cannot be built,
 * onResumeFailed is called and run returns early, skipping the pending items and the follow-up
 * task.
 */
package app.transfer4;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import app.session2.SenderItem;
import app.util.AppLogger;

import com.samsung.android.dalvovex.api.TransferStatusType;

import fendarex.rcf.RcfSession;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

import perflog.PerformanceLogger;

import transfer.progress.SenderStreamingSession;

import transfer.task.RunnableTask;

public final class ResumeSessionTask implements Runnable
{
    /**
     * Each Ref holds a list or a session; null means that step is skipped.
     */
    public final Ref.ObjectRef pendingItems;
    public final Ref.ObjectRef suspendedSession;
    public final SenderTransferSession session;
    public final String url;
    public final Ref.ObjectRef suspendedSessions;

    public final RcfSession outgoingSession;
    /**
     * Sent back as FilePosition and used both to seek a resumed stream and to start a restarted
     * one.
     */
    public final long filePosition;

    public ResumeSessionTask(SenderTransferSession session, Ref.ObjectRef suspendedSessions, Ref.ObjectRef suspendedSession, RcfSession outgoingSession, String url, long filePosition, Ref.ObjectRef pendingItems)
    {
        this.session = session;
        this.suspendedSessions = suspendedSessions;
        this.suspendedSession = suspendedSession;
        this.outgoingSession = outgoingSession;
        this.url = url;
        this.filePosition = filePosition;
        this.pendingItems = pendingItems;
    }

    @Override
    public final void run()
    {
        try
        {
            SenderTransferSession parent = session;

            String message = "resuming suspended streaming session";
            String tag = "resumeTransfer";

            parent.logger4.logInfoVerbose(tag, message);

            List suspendedSessions = (List)this.suspendedSessions.element;
            if (suspendedSessions != null)
            {
                for (SenderStreamingSession streamingSessionInner : (Iterable<SenderStreamingSession>) suspendedSessions)
                {
                    parent.onStreamingFinished(streamingSessionInner);
                }
            }

            Object suspendedElement = suspendedSession.element;

            if (suspendedElement != null)
            {
                SenderStreamingSession streamerInner = (SenderStreamingSession) suspendedElement;
                // Only a stream with bytes left past filePosition is resumed. With size 1000 and
                // position 1000, the else branch finishes the stream instead.
                if (streamerInner.transferInfo.size > filePosition)
                {
                    JSONObject json2 = new JSONObject();
                    json2.put("Url", url);
                    json2.put("FilePosition", filePosition);
                    // The url and position are sent before any data for that stream.
                    parent.sendTransportItem(outgoingSession, json2);

                    boolean isSuspended;
                    synchronized (streamerInner.statusLock)
                    {
                        isSuspended = streamerInner.status.isSuspended();
                    }

                    if (isSuspended)
                    {
                        parent.logger4.logInfoVerbose("resumeSuspendedSession", url.concat(" can be RESUMED"));

                        // A suspended stream whose file stream is closed gets it reopened from its
                        // content uri. If the context has been collected, the reopen is skipped
                        // and the seek below runs on the stream as it is.
                        if (! streamerInner.transferInfo.stream.opened)
                        {
                            parent.logger4.logInfoVerbose("resumeSuspendedSession", url.concat(" reopen file stream"));

                            Context context = (Context) parent.contextRef.get();

                            if (context != null)
                            {
                                AppLogger perfLogger = PerformanceLogger.logger;

                                PerformanceLogger.startTiming(parent.fdTrace);

                                ParcelFileDescriptor fileDesc =  parent.openFileDescriptor(context, streamerInner.transferInfo.uri);

                                if (fileDesc == null)
                                {
                                    // The timer is stopped on both the failure and success paths,
                                    // so it is never left running.
                                    PerformanceLogger.stopTiming(parent.fdTrace);
                                    parent.logger4.logError("resumeSuspendedSession", "failed to open file descriptor");

                                    parent.logger4.logError("resumeTransfer", "failed to resume suspended streaming session");
                                    parent.onResumeFailed(((SenderStreamingSession)suspendedSession.element).transferInfo);
                                    return;
                                }

                                PerformanceLogger.stopTiming(parent.fdTrace);
                                streamerInner.transferInfo.stream.openDescriptor(fileDesc);
                            }
                        }

                        streamerInner.lastPercent = 0;

                        // If seek fails, the status is not changed, nothing is sent, and the task
                        // goes on to the pending items.
                        if (streamerInner.seek(filePosition))
                        {
                            TransferStatusType status = TransferStatusType.TRANSPORT_RESUMED;

                            streamerInner.setStatus(status, null);
                            streamerInner.send(outgoingSession);
                        }
                    }
                    else
                    {
                        // A stream that is not suspended cannot continue in place. A new streaming
                        // session is built from a resend item and started at filePosition.
                        parent.logger4.logInfoVerbose("resumeSuspendedSession", url.concat(" must be RESENT"));
                        SenderItem senderItem = parent.createResendItem(streamerInner.transferInfo);

                        if (senderItem == null)
                        {
                            parent.logger4.logError("resumeSuspendedSession", "failed to get resend item for ".concat(url));
                            parent.logger4.logError("resumeTransfer", "failed to resume suspended streaming session");
                            parent.onResumeFailed(((SenderStreamingSession)suspendedSession.element).transferInfo);
                            return;
                        }

                        SenderStreamingSession streamer = new SenderStreamingSession(parent.sessionId, parent.sessionId2, senderItem, parent, parent.suspended);

                        // Registered under the url while holding the shared map's lock, replacing
                        // any earlier entry for that url.
                        synchronized (parent.streamingSessions)
                        {
                            parent.streamingSessions.put(url, streamer);
                        }

                        streamer.start(outgoingSession, filePosition);
                    }
                }
                else
                {
                    parent.onStreamingFinished(streamerInner);
                }
            }

            List pendingItems = (List)this.pendingItems.element;

            if (pendingItems != null)
            {
                // Items whose resend item cannot be built are skipped. The rest go in one
                // transferItems call, which is made even if the list ends up empty.
                ArrayList<SenderItem> pendingItemsInner = new ArrayList<>();

                for (SenderStreamingSession session2 : (Iterable<SenderStreamingSession>)pendingItems)
                {
                    SenderItem senderItem = parent.createResendItem(session2.transferInfo);

                    if (senderItem != null)
                    {
                        pendingItemsInner.add(senderItem);
                    }
                }

                parent.transferItems(outgoingSession, pendingItemsInner);
            }

            // Submitted to streamingThread only when no early return happened, after all resume
            // work has been issued.
            RunnableTask command = new RunnableTask(parent, 18, outgoingSession);
            parent.streamingThread.submit(command);
        }
        catch (Throwable thrown)
        {
            // Rethrows anything, including checked JSONException from put, unchanged to the
            // executing thread.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is unchecked, so the original throwable propagates as is. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
