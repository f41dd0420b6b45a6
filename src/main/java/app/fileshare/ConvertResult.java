package app.fileshare;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.transfer4.ResumeOrForegroundCallable;
import app.util.AppLogger;

import io.reactivex.rxjava3.core.SingleEmitter;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

import logging.LoggerFactory;

/**
 * The work FileTransferTask hands to an executor or a thread, chosen by kind. Kind 0 makes the
 * detail line of a received file (a video's running time, otherwise its size) and delivers it to
 * the emitter. The other kinds run a block for a completer and complete it with the block's
 * result or failure, unless the completer's future was cancelled first (kind 9 runs the
 * foreground/resume block, kind 1 any block).
 */
public final class ConvertResult implements Runnable {
    public static final AppLogger LOG = LoggerFactory.create("ConvertResult", "FSA");

    public final int kind;
    public final AtomicBoolean cancelled;
    public final CallbackToFutureAdapter.Completer<Object> completer;
    public final Function0<?> block;
    public final SingleEmitter<Object> emitter;
    public final Context context;
    public final MediaFileInfo mediaFileInfo;

    public ConvertResult(AtomicBoolean cancelled, CallbackToFutureAdapter.Completer<Object> completer,
            ResumeOrForegroundCallable callable, int kind) {
        this(cancelled, completer, (Function0<?>) callable, kind);
    }

    public ConvertResult(AtomicBoolean cancelled, CallbackToFutureAdapter.Completer<Object> completer, Function0<?> block) {
        this(cancelled, completer, block, 1);
    }

    private ConvertResult(AtomicBoolean cancelled, CallbackToFutureAdapter.Completer<Object> completer, Function0<?> block, int kind) {
        this.kind = kind;
        this.cancelled = cancelled;
        this.completer = completer;
        this.block = block;
        this.emitter = null;
        this.context = null;
        this.mediaFileInfo = null;
    }

    public ConvertResult(SingleEmitter<Object> emitter, Context context, MediaFileInfo mediaFileInfo, int kind) {
        this.kind = kind;
        this.cancelled = null;
        this.completer = null;
        this.block = null;
        this.emitter = emitter;
        this.context = context;
        this.mediaFileInfo = mediaFileInfo;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            try {
                this.emitter.onSuccess(detailOf(this.context, this.mediaFileInfo));
            } catch (Throwable error) {
                this.emitter.tryOnError(error);
            }
            return;
        }
        if (this.cancelled.get()) {
            return;
        }
        try {
            this.completer.set(this.block.invoke());
        } catch (Throwable error) {
            this.completer.setException(error);
        }
    }

    /**
     * "m:ss" (or "h:mm:ss") for a video whose length can be read, otherwise the file size as the
     * platform formats it.
     */
    public static String detailOf(Context context, MediaFileInfo info) {
        if (info.isVideo) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(info.file.getAbsolutePath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    long seconds = Long.parseLong(duration) / 1000L;
                    long hours = seconds / 3600L;
                    long minutes = (seconds % 3600L) / 60L;
                    long rest = seconds % 60L;
                    return hours > 0L
                            ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, rest)
                            : String.format(Locale.getDefault(), "%d:%02d", minutes, rest);
                }
            } catch (RuntimeException e) {
                LOG.logErrorWithThrowable("detailOf", "cannot read the video length", e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing more to release
                }
            }
        }
        return Formatter.formatFileSize(context, info.file.length());
    }
}
