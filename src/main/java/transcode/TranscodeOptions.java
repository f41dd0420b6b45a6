/*
 * Per-file settings handed to FileShareTranscoder, with the video codec defaulting to H.264.
 */
package transcode;

import android.net.Uri;

import com.samsung.android.media.codec.SemVideoTranscoder;

import kotlin.jvm.internal.Intrinsics;

public final class TranscodeOptions {
    public String outputPath = "";
    public Uri sourceUri;
    public int width;
    public int height;
    public int frameRate;
    public boolean is10Bit;
    public boolean isReceiverHdr;
    public int codecType = SemVideoTranscoder.CodecType.VIDEO_CODEC_H264;

    public final int getCodecType() {
        return this.codecType;
    }

    /**
     * Only the exact name "H.265" switches the codec; any other name, or null, keeps the current
     * codec.
     */
    public final void setCodecFromName(String codecName) {
        if (Intrinsics.areEqual("H.265", codecName)) {
            this.codecType = SemVideoTranscoder.CodecType.VIDEO_CODEC_H265;
        }
    }
}
