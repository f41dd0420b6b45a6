/*
 * Runs once URI generation for a session completes and, if asked, starts transcoding the URIs. It
 * first tells the device whether transcoding starts or is skipped. It then runs
 * TranscodingHelper.startTranscoding with a new FileShareTranscoder, handing progress, failure and
 * completion to TranscodingProgressListener, TranscodeFailureHandler and TranscodingFinishTask,
 * whose listener and finish task share one result list.
 */
package app.solsalix;

import android.content.Context;

import app.util.AppLogger;
import app.util.IntervalChecker;
import kotlin.jvm.internal.Intrinsics;
import transcode.FileShareTranscoder;
import transcode.TranscodingHelper;

import com.samsung.android.dalvovex.api.TranscodingStatus;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class UriObserverTask implements app.functional.ThrowingRunnable {
    public final boolean startTranscoding;
    public final FtcpProfile manager;
    public final SessionInfo session;
    public final long requestId;
    public final ArrayList uris;
    public final byte flags;

    public UriObserverTask(boolean startTranscoding, FtcpProfile manager, SessionInfo session, long requestId, ArrayList uris, byte flags) {
        this.startTranscoding = startTranscoding;
        this.manager = manager;
        this.session = session;
        this.requestId = requestId;
        this.uris = uris;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // When this is false only the warning is logged and nothing reaches the device.
        boolean startTranscoding = this.startTranscoding;
        FtcpProfile.logger.logWarning("observeUris", "uri generation completed, start transcoding: " + startTranscoding);
        if (startTranscoding) {
            FtcpProfile ftcpProfile = this.manager;
            ftcpProfile.getClass();
            ArrayList arrayList = this.uris;
            SessionInfo sessionInfo = this.session;
            // session must be non-null once transcoding is requested; checkNotNull throws
            // otherwise.
            Intrinsics.checkNotNull(sessionInfo);
            String sessionId = sessionInfo.sessionId;
            // The device hears SKIPPED for an empty URI list and STARTED otherwise; an empty list
            // then returns.
            TranscodingStatus.TranscodingStatusType transcodingStatusType = arrayList.isEmpty() ? TranscodingStatus.TranscodingStatusType.SKIPPED : TranscodingStatus.TranscodingStatusType.STARTED;
            String deviceUdn = sessionInfo.deviceUdn;
            long requestId = this.requestId;
            ftcpProfile.notifyTranscoding(deviceUdn, sessionId, requestId, transcodingStatusType, -1, -1, -1L);
            if (arrayList.isEmpty()) {
                return;
            }
            Reference reference = ftcpProfile.contextRef;
            FileShareTranscoder fileShareTranscoder = new FileShareTranscoder(requestId, (Context) reference.get());
            sessionInfo.transcodingTask = fileShareTranscoder;
            // Taken before transcoding and later passed to TranscodingFinishTask as its priority.
            int size = arrayList.size();
            ArrayList arrayList2 = new ArrayList();
            // Paces the device notifies in TranscodingProgressListener; the second checker below
            // goes to TranscodingHelper.
            IntervalChecker intervalChecker = new IntervalChecker(7000, "executeTranscoding");
            AppLogger appLogger = TranscodingHelper.log;
            Object obj = reference.get();
            Intrinsics.checkNotNull(obj);
            Context context = (Context) obj;
            // Only bit 0 of flags counts: 3 & 1 = 1 gives true, 2 & 1 = 0 gives false, and a byte
            // of -1 also gives true.
            boolean isFlagSet = (this.flags & 1) == 1;
            IntervalChecker intervalChecker2 = new IntervalChecker(7000, "prepareTranscodingItems");
            // The lambda passes its emitter to TranscodingHelper.startTranscoding wrapped in a
            // TranscodeCallback.
            o2.g onSubscribe = emitter -> TranscodingHelper.startTranscoding(arrayList, fileShareTranscoder, isFlagSet, context, requestId, intervalChecker2, new callback.TranscodeCallback(emitter));
            z2.c observable = new z2.c(onSubscribe);
            C2.h ioScheduler = I2.e_2.c_2;
            Objects.requireNonNull(ioScheduler, "scheduler is null");
            z2.g subscribed = new z2.g(observable, ioScheduler, 2);
            TimeUnit timeUnit = TimeUnit.SECONDS;
            C2.d_2 timeScheduler = I2.e_2.b;
            Objects.requireNonNull(timeUnit, "unit is null");
            Objects.requireNonNull(timeScheduler, "scheduler is null");
            // arrayList2 is filled by the progress listener and read by the finish task, which
            // also gets the device UDN and URI count; the returned value is stored as
            // session.transcoding.
            sessionInfo.transcoding = (w2.c) new z2.m_2(subscribed, timeUnit, timeScheduler).a(new TranscodingProgressListener(sessionId, ftcpProfile, intervalChecker, deviceUdn, requestId, arrayList2), new TranscodeFailureHandler(ftcpProfile, sessionInfo, arrayList, sessionId, deviceUdn, requestId), new TranscodingFinishTask(arrayList2, ftcpProfile, sessionId, sessionInfo, deviceUdn, requestId, size));
        }
    }
}
