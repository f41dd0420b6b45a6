/*
 * Resolves one file's URI on an executor thread and emits results to a UriEmitter strictly in file
 * index order. All tasks of one generation share the results array, nextIndex, the cancelled flag
 * and the executor: a result whose index is not next is parked in the array, and the task that
 * fills the next slot emits it plus every parked successor. The task that brings nextIndex to the
 * generator's retryCount completes the emitter unless cancelled, logs the elapsed time and shuts
 * the executor down; an ErrorException sets cancelled and reports the error.
 */
package app.connection;

import com.samsung.android.upnp.common.ErrorException;

import app.emitter.UriEmitter;
import app.fileshare2.ShareFileInfo;
import app.util.SafeThreadPoolExecutor;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class UriGenerationTask implements Runnable {

    public final FileManager generator;
    public final GenerationInfo info;
    public final ShareFileInfo[] results;
    public final UriEmitter callback;
    public final AtomicBoolean cancelled;
    public final AtomicInteger nextIndex;
    public final long startTime;
    public final SafeThreadPoolExecutor executor;

    public UriGenerationTask(FileManager generator, GenerationInfo info, ShareFileInfo[] results, UriEmitter callback, AtomicBoolean cancelled, AtomicInteger nextIndex, long startTime, SafeThreadPoolExecutor executor) {
        this.generator = generator;
        this.info = info;
        this.results = results;
        this.callback = callback;
        this.cancelled = cancelled;
        this.nextIndex = nextIndex;
        this.startTime = startTime;
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            ShareFileInfo resolvedInfo = this.generator.getFileUriContainer(this.info);
            // results doubles as the lock that serialises index checks and emission across tasks,
            // while callback is locked separately around each emitter call.
            synchronized (this.results) {
                // Once cancelled, a resolved result is dropped without being emitted or parked.
                if (!this.cancelled.get()) {
                    // results are emitted in index order; out-of-order ones wait in the array
                    if (resolvedInfo.fileIndex == this.nextIndex.get()) {
                        synchronized (this.callback) {
                            this.callback.onNext(resolvedInfo);
                        }
                        this.nextIndex.incrementAndGet();
                        // Drains parked results: with indices 1 and 2 already parked, emitting 0
                        // moves nextIndex to 1, then 2, then 3, stopping at the first empty slot
                        // or the array end.
                        while (this.nextIndex.get() < this.results.length && this.results[this.nextIndex.get()] != null) {
                            synchronized (this.callback) {
                                ShareFileInfo[] pending = this.results;
                                AtomicInteger index = this.nextIndex;
                                ShareFileInfo next = pending[index.get()];
                                Intrinsics.checkNotNull(next);
                                this.callback.onNext(next);
                            }
                            this.nextIndex.incrementAndGet();
                        }
                        // Completion is reached only when the number emitted so far equals the
                        // generator's retryCount field.
                        if (this.nextIndex.get() == this.generator.retryCount) {
                            if (!this.cancelled.get()) {
                                synchronized (this.callback) {
                                    this.callback.onComplete();
                                }
                            }
                            FileManager.logger.logWarning("generateUris", "uri generation took " + (System.currentTimeMillis() - this.startTime) + " ms");
                            this.executor.shutdown();
                            return;
                        }
                        return;
                    }
                    // Parked by its index; the task that later emits the preceding index picks it
                    // up in the loop above.
                    this.results[resolvedInfo.fileIndex] = resolvedInfo;
                }
            }
        } catch (ErrorException e) {
            FileManager.logger.logError("generateUris", "uri generation exception");
            synchronized (this.callback) {
                // Setting cancelled under the callback lock means later tasks see it and stop
                // emitting or completing.
                this.cancelled.set(true);
                this.callback.onError(e);
            }
        }
    }
}
