package preview;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Logs, once the preview thumbnails of a share are all made, how many there are and how long it
 * took since startTime (ms).
 */
public final class ThumbnailTimingConsumer implements Consumer<Object> {
    public final long startTime;

    public ThumbnailTimingConsumer(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final void accept(Object thumbnails) {
        int count = thumbnails instanceof List ? ((List<?>) thumbnails).size() : 0;
        PreviewTrace.log.logInfoVerbose("generateThumbnails", "end preview generation, " + count + " thumbnails, it took "
                + (System.currentTimeMillis() - this.startTime) + " ms");
    }
}
