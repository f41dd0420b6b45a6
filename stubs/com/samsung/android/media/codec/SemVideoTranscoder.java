// Stand-in for the device maker's video transcoder (com.samsung.android.media.codec.
// SemVideoTranscoder), which a plain device lacks. It keeps the calls and the listener order of the
// real one, but encode() writes the output file as a copy of the input instead of re-encoding it.
package com.samsung.android.media.codec;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SemVideoTranscoder {

    /** Keys for setOutputConfig; the app passes 6 for the frame rate. */
    public static final class ConfigType {
        public static final int videoCodec = 1;
        public static final int audioCodec = 2;
        public static final int bitDepth = 7;
    }

    /** Codec values for setOutputConfig. */
    public static final class CodecType {
        public static final int VIDEO_CODEC_H264 = 1;
        public static final int VIDEO_CODEC_H265 = 2;
        public static final int AUDIO_CODEC_AAC = 3;
    }

    /** Told when encoding starts, as it advances, and when the output file is complete. */
    public interface ProgressListener {
        void onStarted();

        void onProgressChanged(int percent);

        void onCompleted();
    }

    private String outputPath;
    private Context context;
    private Uri source;
    private ProgressListener listener;
    private volatile boolean stopped;

    public void initialize(String outputPath, int width, int height, Context context, Uri source) throws IOException {
        if (outputPath == null || outputPath.isEmpty() || context == null || source == null) {
            throw new IOException("invalid transcoder input");
        }
        this.outputPath = outputPath;
        this.context = context;
        this.source = source;
    }

    public void setOutputConfig(int type, int value) {
        // The copy keeps the source's codec, rate and depth; the settings are accepted as given.
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** Estimated output size in bytes (the source size here), or -1 when the source can't be read. */
    public long getOutputFileSize() {
        if (context == null || source == null) {
            return -1L;
        }
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(source, "r")) {
            return pfd == null ? -1L : pfd.getStatSize();
        } catch (IOException | RuntimeException e) {
            return -1L;
        }
    }

    /** Writes the output file and reports start, progress and completion before it returns. */
    public void encode() {
        if (outputPath == null || stopped) {
            return;
        }
        ProgressListener l = listener;
        if (l != null) {
            l.onStarted();
        }
        long total = Math.max(getOutputFileSize(), 1L);
        long written = 0;
        int lastPercent = 0;
        File out = new File(outputPath);
        try (InputStream in = context.getContentResolver().openInputStream(source);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return;
            }
            byte[] buf = new byte[64 * 1024];
            int n;
            while (!stopped && (n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
                written += n;
                int percent = (int) Math.min(99L, written * 100L / total);
                if (l != null && percent > lastPercent) {
                    lastPercent = percent;
                    l.onProgressChanged(percent);
                }
            }
        } catch (IOException | RuntimeException e) {
            out.delete();
            return;
        }
        if (stopped) {
            out.delete();
            return;
        }
        if (l != null) {
            l.onCompleted();
        }
    }

    public void stop() {
        stopped = true;
    }
}
