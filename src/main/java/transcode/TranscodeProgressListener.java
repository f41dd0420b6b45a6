/*
 * Receives progress callbacks for one file's transcode and forwards them to TranscodeCallback. It
 * reuses one TranscodingResult per file, updating its index, status and percent before each
 * publish. index is the 1-based file number given by TranscodingHelper and decides which calls
 * report the batch's first start and its final completion.
 */
package transcode;

import android.net.Uri;

import app.fileshare2.ShareFileInfo;

import app.fileshare2.TranscodingResult;

import app.util.IntervalChecker;

import com.samsung.android.dalvovex.api.TranscodingStatus;

import com.samsung.android.media.codec.SemVideoTranscoder;

import format.StringFormat;

import java.io.File;
import java.util.ArrayList;

import callback.TranscodeCallback;

public final class TranscodeProgressListener implements SemVideoTranscoder.ProgressListener {
    public final TranscodeCallback callback;
    public final int index;
    public final ShareFileInfo item;
    public final ArrayList items;
    public final TranscodeOptions options;
    public final TranscodingResult status;
    public final IntervalChecker tracker;

    public TranscodeProgressListener(int index, TranscodeCallback transcodeCallback, TranscodingResult transcodingResult, IntervalChecker intervalChecker, TranscodeOptions transcodeOptions, ShareFileInfo shareFileInfo, ArrayList arrayList) {
        this.index = index;
        this.callback = transcodeCallback;
        this.status = transcodingResult;
        this.tracker = intervalChecker;
        this.options = transcodeOptions;
        this.item = shareFileInfo;
        this.items = arrayList;
    }

    /**
     * Publishes 100 percent, then points the item at the output file and its size and publishes
     * the item. When this is the file numbered items.size(), it also ends the whole job through
     * onComplete.
     */
    public final void onCompleted() {
        int index = this.index;
        TranscodingResult transcodingResult = this.status;
        transcodingResult.itemIndex = index;
        transcodingResult.progress = 100;
        this.callback.publish(transcodingResult);
        File file = new File(this.options.outputPath);
        this.item.setUri(Uri.fromFile(file));
        this.item.fileSize = file.length();
        TranscodingHelper.log.logInfoVerbose("prepareTranscodingItems", "Transcoding : onCompleted : " + this.index + ", fileSize : " + file.length());
        this.callback.publish(this.item);
        if (this.index == this.items.size()) {
            this.callback.onComplete();
        }
    }

    public final void onProgressChanged(int percent) {
        // Publishes only when the percent rises above the last one sent or the interval has
        // passed. For example, a second 40 right after 40 is dropped. Each publish restarts the
        // interval.
        if (percent > this.status.progress || this.tracker.isTimePassed()) {
            TranscodingHelper.log.logInfoVerbose("prepareTranscodingItems", StringFormat.formatProgress(this.index, percent, "Transcoding : onProgressChanged : ", ", percent : "));
            TranscodingResult transcodingResult = this.status;
            transcodingResult.statusType = TranscodingStatus.TranscodingStatusType.TRANSCODING;
            transcodingResult.itemIndex = this.index;
            transcodingResult.progress = percent;
            this.callback.publish(transcodingResult);
            this.tracker.startTime = System.currentTimeMillis();
        }
    }

    public final void onStarted() {
        TranscodingHelper.log.logError("prepareTranscodingItems", "Transcoding : onStarted");
        // Only file number 1 publishes its STARTED result, so the callback sees one start for the
        // whole batch.
        if (this.index == 1) {
            this.callback.publish(this.status);
        }
    }
}
