/*
 * Transcodes a list of shared files one after another with a single FileShareTranscoder and
 * reports through TranscodeCallback. For each file it clones the item, builds TranscodeOptions
 * from the item's resize values and codec, and creates transcoding/<transcodeId>/<index> under the
 * external folder. It then starts encoding into that folder with a TranscodeProgressListener.
 * Calling stop on the transcoder ends the loop before the next file, and the listener signals
 * completion when the last file finishes.
 */
package transcode;

import android.content.Context;

import app.fileshare2.ShareFileInfo;

import app.fileshare2.TranscodingResult;

import app.transfer.FileUtils;

import app.util.IntervalChecker;

import app.util.AppLogger;

import app.util.MaskUtils;

import com.samsung.android.dalvovex.api.TranscodingStatus;

import kotlin.jvm.internal.Intrinsics;

import java.nio.file.Paths;
import java.util.ArrayList;

import logging.LoggerFactory;

import callback.TranscodeCallback;

public abstract class TranscodingHelper {
    public static final AppLogger log = LoggerFactory.getLogger("TranscodingHelper", "FILESHARE");

    public static void startTranscoding(final ArrayList contents, final FileShareTranscoder transcoder, final boolean isReceiverSupportHdr, final Context context, final long transcodeId, final IntervalChecker intervalChecker, final TranscodeCallback callback) {
        try {
            // An empty list completes at once, because no listener would ever call onComplete.
            if (contents.isEmpty()) {
                callback.onComplete();
                return;
            }
            int size = contents.size();
            int i = 0;
            while (i < size) {
                if (transcoder.stopped) {
                    log.logWarning("prepareTranscodingItems", "stopped");
                    return;
                }
                // The listener receives and rewrites this clone, not the element stored in
                // contents.
                ShareFileInfo shareFileInfo = (ShareFileInfo) ((ShareFileInfo) contents.get(i)).clone();
                TranscodeOptions transcodeOptions = new TranscodeOptions();
                transcodeOptions.width = shareFileInfo.getResizeWidth();
                transcodeOptions.height = shareFileInfo.getResizeHeight();
                // Takes the lower of the source and resize frame rates, so 60 and 30 give 30. A
                // source rate of 0 gives 0, which leaves the frame rate unset.
                transcodeOptions.frameRate = shareFileInfo.getFrameRate() > 0 ? Math.min(shareFileInfo.getFrameRate(), shareFileInfo.getResizeFrameRate()) : 0;
                transcodeOptions.is10Bit = shareFileInfo.isHdr10;
                transcodeOptions.isReceiverHdr = isReceiverSupportHdr;
                String codecName = shareFileInfo.contentVideoCodec;
                // A null codec name throws here, and the catch reports it through onError, ending
                // the loop.
                Intrinsics.checkNotNull(codecName);
                transcodeOptions.setCodecFromName(codecName);
                transcodeOptions.sourceUri = shareFileInfo.getUri();
                String path = Paths.get(FileUtils.getExternalFolder(context, "transcoding"), String.valueOf(transcodeId)).toString();
                FileUtils.createFolder(path);
                // Each file gets its own subfolder so files with the same name do not overwrite each other.
                String itemPath = Paths.get(path, String.valueOf(i)).toString();
                FileUtils.createFolder(itemPath);
                transcodeOptions.outputPath = Paths.get(itemPath, shareFileInfo.fileName).toString();
                log.logInfoVerbose("prepareTranscodingItems", "uriContainer.getUri() : " + MaskUtils.maskUri(shareFileInfo.getUri()) + ", outputFilePath : " + MaskUtils.maskPathIfNeeded(transcodeOptions.outputPath) + ", contentResolution : " + shareFileInfo.width + "x" + shareFileInfo.height + ", frameRate :  " + shareFileInfo.getFrameRate() + ", resizeResolution : " + shareFileInfo.getResizeWidth() + "x" + shareFileInfo.getResizeHeight() + ", resizeFrameRate " + shareFileInfo.getResizeFrameRate());
                i++;
                // file numbers reported to the callback start at 1
                TranscodingResult transcodingResult = new TranscodingResult(TranscodingStatus.TranscodingStatusType.STARTED, i, 0, -1L, contents.size());
                // A failed initialization reports onError, but the loop still continues with the
                // next file.
                if (transcoder.initializeTranscoder(transcodeOptions, new TranscodeProgressListener(i, callback, transcodingResult, intervalChecker, transcodeOptions, shareFileInfo, contents))) {
                    transcoder.encode();
                } else {
                    callback.onError(new Exception("initializeVideoTranscoder failed"));
                }
            }
        } catch (Exception e) {
            // Any exception skips the remaining files and is passed to onError.
            callback.onError(e);
        }
    }
}
