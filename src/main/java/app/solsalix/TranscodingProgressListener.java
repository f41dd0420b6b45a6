/*
 * Receives each value emitted while a session is transcoded. A TranscodingResult updates the
 * profile's status at once and, whenever the interval checker from UriObserverTask reports its
 * time has passed, also sends a TRANSCODING notify to the device. A ShareFileInfo is collected
 * into the list that TranscodingFinishTask later adds to the session, and other values are
 * ignored.
 */
package app.solsalix;

import app.fileshare2.ShareFileInfo;
import app.fileshare2.TranscodingResult;
import app.util.IntervalChecker;

import com.samsung.android.dalvovex.api.TranscodingStatus;

import java.util.ArrayList;

public final class TranscodingProgressListener implements app.functional.JsonConsumer {
    public final String sessionId;
    public final FtcpProfile manager;
    public final IntervalChecker progressTimer;
    public final String deviceUdn;
    public final long requestId;
    public final ArrayList results;

    public TranscodingProgressListener(String sessionId, FtcpProfile manager, IntervalChecker progressTimer, String deviceUdn, long requestId, ArrayList results) {
        this.sessionId = sessionId;
        this.manager = manager;
        this.progressTimer = progressTimer;
        this.deviceUdn = deviceUdn;
        this.requestId = requestId;
        this.results = results;
    }

    @Override
    public final void accept(Object obj) {
        if (obj instanceof TranscodingResult) {
            TranscodingResult transcodingResult = (TranscodingResult) obj;
            // The session id is written onto the result before the profile sees it.
            transcodingResult.sessionId = this.sessionId;
            this.manager.updateTranscodingStatus(transcodingResult);
            IntervalChecker intervalChecker = this.progressTimer;
            if (intervalChecker.isTimePassed()) {
                TranscodingStatus.TranscodingStatusType transcodingStatusType = TranscodingStatus.TranscodingStatusType.TRANSCODING;
                // itemIndex is sent as the transcoded count and progress as the total, with -1 as
                // timestamp.
                int transcodedCount = transcodingResult.itemIndex;
                int totalCount = transcodingResult.progress;
                String sessionId = this.sessionId;
                long requestId = this.requestId;
                this.manager.notifyTranscoding(this.deviceUdn, sessionId, requestId, transcodingStatusType, transcodedCount, totalCount, -1L);
                // Records when the last notify went out as the checker's new start time.
                intervalChecker.startTime = System.currentTimeMillis();
            }
        } else if (obj instanceof ShareFileInfo) {
            this.results.add((ShareFileInfo) obj);
        }
    }
}
