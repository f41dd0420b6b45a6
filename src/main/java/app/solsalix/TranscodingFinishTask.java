/*
 * Runs when transcoding for a session finishes and turns the files gathered by
 * TranscodingProgressListener into session items and final status updates.
 */
package app.solsalix;

import app.fileshare2.TranscodingResult;

import com.samsung.android.dalvovex.api.TranscodingStatus;

import java.util.ArrayList;

public final class TranscodingFinishTask implements app.functional.ThrowingRunnable {
    public final ArrayList items;
    public final FtcpProfile manager;
    public final String sessionId;
    public final SessionInfo session;
    /**
     * UriObserverTask passes the device UDN here, and it is used as the first argument of
     * notifyTranscoding.
     */
    public final String fileId;
    public final long requestId;
    /**
     * UriObserverTask fills this with the number of URIs to transcode; it only reaches the final
     * TranscodingResult.
     */
    public final int priority;

    public TranscodingFinishTask(ArrayList items, FtcpProfile manager, String sessionId, SessionInfo session, String fileId, long requestId, int priority) {
        this.items = items;
        this.manager = manager;
        this.sessionId = sessionId;
        this.session = session;
        this.fileId = fileId;
        this.requestId = requestId;
        this.priority = priority;
    }

    @Override
    public final void run() {
        FtcpProfile.logger.logInfoVerbose("executeTranscoding", "Transcoding Finish!!");
        ArrayList arrayList = this.items;
        boolean zIsEmpty = arrayList.isEmpty();
        FtcpProfile ftcpProfile = this.manager;
        String sessionId = this.sessionId;
        // No files were produced: report SKIPPED with -1 in every numeric field and stop, without
        // touching the session or notifying the device.
        if (zIsEmpty) {
            TranscodingResult transcodingResult = new TranscodingResult(TranscodingStatus.TranscodingStatusType.SKIPPED, -1, -1, -1L, -1);
            transcodingResult.sessionId = sessionId;
            ftcpProfile.updateTranscodingStatus(transcodingResult);
            return;
        }
        SessionInfo sessionInfo = this.session;
        // Items are added before COMPLETED is sent, so the session holds them when the device is
        // told; the session's timestamp goes into both the notify and the final status.
        ftcpProfile.addItemsToSession(sessionInfo, arrayList, false);
        TranscodingStatus.TranscodingStatusType transcodingStatusType = TranscodingStatus.TranscodingStatusType.COMPLETED;
        long timestamp = sessionInfo.timestamp;
        ftcpProfile.notifyTranscoding(this.fileId, sessionId, this.requestId, transcodingStatusType, -1, -1, timestamp);
        TranscodingResult transcodingResult2 = new TranscodingResult(transcodingStatusType, -1, -1, sessionInfo.timestamp, this.priority);
        transcodingResult2.sessionId = sessionId;
        ftcpProfile.updateTranscodingStatus(transcodingResult2);
    }
}
