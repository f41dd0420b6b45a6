/*
 * Drives one SemVideoTranscoder for file sharing: initializeTranscoder creates and configures it,
 * encode starts it, and stop tears it down and deletes the job's working folder. The transcoder
 * field is state shared by these methods, and encode does nothing while it is null. stop also sets
 * the stopped flag that TranscodingHelper checks before each file. The folder stop clears is the
 * same transcoding/<transcodeId> folder under which TranscodingHelper writes its output.
 */
package transcode;

import android.content.Context;

import app.transfer.FileUtils;

import app.util.AppLogger;

import com.samsung.android.media.codec.SemVideoTranscoder;

import kotlin.jvm.internal.Intrinsics;

import java.nio.file.Paths;

import logging.LoggerFactory;

public final class FileShareTranscoder {
    public static final AppLogger log = LoggerFactory.getLogger("FileShareVideoTranscoder", "FTCP");
    public final Context context;
    public final long transcodeId;
    public SemVideoTranscoder transcoder;
    public boolean stopped;

    public FileShareTranscoder(long transcodeId, Context context) {
        this.context = context;
        this.transcodeId = transcodeId;
    }

    public final void encode() {
        log.logInfoVerbose("encode", "");
        SemVideoTranscoder semVideoTranscoder = this.transcoder;
        if (semVideoTranscoder != null) {
            Intrinsics.checkNotNull(semVideoTranscoder);
            semVideoTranscoder.encode();
        }
    }

    /**
     * Returns true only when every step succeeds and the size estimate is not -1. Any exception,
     * including the one thrown for a -1 estimate, is logged and turned into false.
     */
    public final boolean initializeTranscoder(TranscodeOptions config, TranscodeProgressListener progressListener) {
        int width = config.width;
        int height = config.height;
        int frameRate = config.frameRate;
        boolean receiverSupportsHdr = config.isReceiverHdr;
        int codecType = config.getCodecType();
        StringBuilder sb = new StringBuilder("initializeVideoTranscoder width : ");
        sb.append(width);
        sb.append(", height : ");
        sb.append(height);
        sb.append(", frameRate : ");
        sb.append(frameRate);
        sb.append(" isReceiverSupportHdr : ");
        sb.append(receiverSupportsHdr);
        sb.append(" codecType : ");
        sb.append(codecType);
        log.logInfoVerbose("initializeVideoTranscoder", sb.toString());
        SemVideoTranscoder semVideoTranscoder = new SemVideoTranscoder();
        // Stored before initialize so that stop can still reach and stop it if a later step fails;
        // each call replaces any earlier transcoder held in the field.
        this.transcoder = semVideoTranscoder;
        try {
            semVideoTranscoder.initialize(config.outputPath, config.width, config.height, this.context, config.sourceUri);
            SemVideoTranscoder codecTarget = this.transcoder;
            if (codecTarget != null) {
                codecTarget.setOutputConfig(SemVideoTranscoder.ConfigType.videoCodec, config.getCodecType());
            }
            SemVideoTranscoder audioTarget = this.transcoder;
            if (audioTarget != null) {
                audioTarget.setOutputConfig(SemVideoTranscoder.ConfigType.audioCodec, SemVideoTranscoder.CodecType.AUDIO_CODEC_AAC);
            }
            // A frame rate of 0 or less leaves the transcoder's own frame rate in place.
            int targetFrameRate = config.frameRate;
            if (targetFrameRate > 0) {
                SemVideoTranscoder frameRateTarget = this.transcoder;
                if (frameRateTarget != null) {
                    frameRateTarget.setOutputConfig(6, targetFrameRate);
                }
            }
            // Only a 10-bit source sent to a receiver without HDR support is reduced to 8-bit; an
            // HDR receiver gets the original depth.
            if (config.is10Bit && !config.isReceiverHdr) {
                SemVideoTranscoder bitDepthTarget = this.transcoder;
                if (bitDepthTarget != null) {
                    bitDepthTarget.setOutputConfig(SemVideoTranscoder.ConfigType.bitDepth, 8);
                }
            }
            SemVideoTranscoder listenerTarget = this.transcoder;
            if (listenerTarget != null) {
                listenerTarget.setProgressListener(progressListener);
            }
            SemVideoTranscoder sizeTarget = this.transcoder;
            Intrinsics.checkNotNull(sizeTarget);
            if (sizeTarget.getOutputFileSize() == -1) {
                throw new Exception("outFileSizeEstimated failed");
            }
            return true;
        } catch (Exception e) {
            log.logWarning("initializeVideoTranscoder", e.toString());
            return false;
        }
    }

    /**
     * Works even when no transcoder exists; the flag is still set and the folder still cleared.
     */
    public final void stop() {
        log.logInfoVerbose("stop", "");
        SemVideoTranscoder semVideoTranscoder = this.transcoder;
        if (semVideoTranscoder != null) {
            Intrinsics.checkNotNull(semVideoTranscoder);
            semVideoTranscoder.stop();
            this.transcoder = null;
        }
        // Setting stopped makes TranscodingHelper's loop return before it starts the next file.
        this.stopped = true;
        Context context = this.context;
        // context must be non-null here, or this check throws before the folder is cleared.
        Intrinsics.checkNotNull(context);
        FileUtils.clearFolder(Paths.get(FileUtils.getExternalFolder(context, "transcoding"), String.valueOf(this.transcodeId)).toString());
    }
}
