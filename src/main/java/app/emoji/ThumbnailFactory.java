/*
 * Serves two roles that share only the stored context. Method a starts an ActionRunnable on a
 * one-thread executor named EmojiCompatInitializer. apply turns a ShareFileInfo into a deferred
 * source that runs ThumbnailCallable on the default scheduler.
 */
package app.emoji;

import app.fileshare.ActionRunnable;

import schedulers.Schedulers;

import io.reactivex.rxjava3.core.Scheduler;

import app.functional.ObjectFunction;
import app.reflect2.Intrinsics;

import masking.DataMasker;

import app.fileshare2.ShareFileInfo;

import thumbnail.ThumbnailCallable;

import android.content.Context;

import androidx.emoji2.text.a_2;
import androidx.emoji2.text.h;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import o2.d_2;

import reactive.CallableSource;
import reactive.SubscribeOnSource;

public final class ThumbnailFactory implements ObjectFunction, h {
    public final Context context;

    /**
     * Keeps the context exactly as given, whereas the one-argument constructor keeps its
     * application context.
     */
    public ThumbnailFactory(Context context, boolean z) {
        this.context = context;
    }

    @Override
    // androidx.emoji2.text.h
    public void a(DataMasker metaDataLoader) {
        a_2 threadFactory = new a_2("EmojiCompatInitializer");
        // Zero core threads, at most one worker and an unbounded queue, so queued tasks run one at
        // a time. The worker ends after 15 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new ActionRunnable(this, metaDataLoader, executor, 5));
    }

    public ThumbnailFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Object apply(Object obj) {
        ShareFileInfo uri = (ShareFileInfo) obj;
        Intrinsics.e(uri, "uri");
        ThumbnailCallable callable = new ThumbnailCallable(this.context, 0, uri);
        int bufferSize = d_2.b;
        CallableSource source = new CallableSource(callable);
        Scheduler scheduler = Schedulers.defaultScheduler;
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Nothing runs here: the callable executes only when the returned source is subscribed,
        // and then on the default scheduler.
        return new SubscribeOnSource(source, scheduler, true);
    }
}
