package app.connection;

import app.emitter.UriEmitter;
import app.fileshare2.ShareFileInfo;
import app.util.SafeThreadPoolExecutor;

import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Source of a share's generated file list: when subscribed, every classified file (generation
 * info) is resolved on the executor by its own UriGenerationTask, and the resolved files are
 * emitted in file-index order; the list completes once all fileManager.retryCount files are out.
 * Cancelling the subscription stops further emissions.
 */
public final class UriResolveTask implements FlowableOnSubscribe<Object> {
    public final GenerationInfo[] infos;
    public final SafeThreadPoolExecutor executor;
    public final FileManager fileManager;
    public final ShareFileInfo[] results;
    public final AtomicBoolean cancelled;
    public final AtomicInteger nextIndex;

    public UriResolveTask(GenerationInfo[] infos, SafeThreadPoolExecutor executor, FileManager fileManager,
            ShareFileInfo[] results, AtomicBoolean cancelled, AtomicInteger nextIndex) {
        this.infos = infos;
        this.executor = executor;
        this.fileManager = fileManager;
        this.results = results;
        this.cancelled = cancelled;
        this.nextIndex = nextIndex;
    }

    @Override
    public final void subscribe(FlowableEmitter<Object> emitter) {
        AtomicBoolean cancelled = this.cancelled;
        emitter.setCancellable(() -> cancelled.set(true));
        // The tasks see the emitter as the generation's emitter; each call is passed on as it is.
        UriEmitter callback = new UriEmitter() {
            @Override
            public void onNext(Object value) {
                emitter.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }
        };
        long startTime = System.currentTimeMillis();
        for (GenerationInfo info : this.infos) {
            // Files dropped during classification leave their slot empty.
            if (info != null) {
                this.executor.submit(new UriGenerationTask(this.fileManager, info, this.results, callback, cancelled,
                        this.nextIndex, startTime, this.executor));
            }
        }
    }
}
