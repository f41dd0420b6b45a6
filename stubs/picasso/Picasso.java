// Stand-in for Picasso (named picasso.Picasso / app.imageloader.PicassoStatus / imaging.ImageDispatcher
// in the app's build): the image loader singleton. Requests for an ImageView go to the dispatcher;
// finished loads come back on the main thread through HANDLER (transfer.ipc.ImageLoadHandler).
package picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.filetype.ThumbnailLoader;
import app.images.MemoryCache;
import app.transfer4.CallbackDispatcher;

import imaging.LoadRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import loader.BitmapLoader;

import transfer.ipc.ImageLoadHandler;

public class Picasso {
    public static final Handler HANDLER = new ImageLoadHandler(Looper.getMainLooper(), 3);
    public static final Handler mainHandler = HANDLER;
    public static volatile Picasso singleton;

    public final Context context;
    public final Dispatcher dispatcher;
    public final MemoryCache cache;
    public final Stats holder;
    public final List<BitmapLoader> requestHandlers;
    // The request currently bound to each ImageView; views are held weakly.
    public final Map<Object, LoadRequest> targetToAction = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Sources are tried in order: android.resource uris, the caller's extra handlers (the app's
     * file thumbnails), content uris, plain files.
     */
    public Picasso(Context context, Dispatcher dispatcher, CallbackDispatcher cache, List<BitmapLoader> extraRequestHandlers, Stats stats) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.cache = (MemoryCache) cache.target;
        this.holder = stats;
        List<BitmapLoader> handlers = new ArrayList<>();
        handlers.add(new ThumbnailLoader(context, 2));
        if (extraRequestHandlers != null) {
            handlers.addAll(extraRequestHandlers);
        }
        handlers.add(new ThumbnailLoader(context, 1));
        handlers.add(new FileLoader());
        this.requestHandlers = Collections.unmodifiableList(handlers);
    }

    /** The memory cache's bitmap for key, counted as a hit or a miss. */
    public Bitmap quickMemoryCacheCheck(String key) {
        Bitmap cached = this.cache.get(key);
        this.holder.handler.sendEmptyMessage(cached != null ? 0 : 1);
        return cached;
    }

    public void enqueueAndSubmit(LoadRequest action) {
        Object target = action.getKey();
        if (target != null && this.targetToAction.get(target) != action) {
            cancelExistingRequest(target);
            this.targetToAction.put(target, action);
        }
        this.dispatcher.dispatchSubmit(action);
    }

    /** Drops the request bound to target (an ImageView), if any. */
    public void resolve(Object target) {
        cancelExistingRequest(target);
    }

    public void cancelExistingRequest(Object target) {
        LoadRequest action = this.targetToAction.remove(target);
        if (action != null) {
            action.cancel();
            this.dispatcher.dispatchCancel(action);
        }
    }

    /** Hands a finished load to its request; from is 1 for the memory cache, 2 disk, 3 network. */
    public void deliverBitmap(Bitmap result, int from, LoadRequest action, Exception e) {
        if (action.cancelled) {
            return;
        }
        this.targetToAction.remove(action.getKey());
        if (result != null) {
            action.complete(result, from);
        } else {
            action.error(e);
        }
    }

    /** A resumed request that missed the memory cache: it is loaded again. */
    public void deliverError(LoadRequest action) {
        enqueueAndSubmit(action);
    }

    // file:// uris that the app's thumbnail loader did not take: the file is decoded as it is.
    private static final class FileLoader extends BitmapLoader {
        @Override
        public boolean canHandle(loader.ImageRequest request) {
            return request.uri != null && "file".equals(request.uri.getScheme());
        }

        @Override
        public result.ImageResult load(loader.ImageRequest request, int networkPolicy) throws java.io.IOException {
            return new result.ImageResult(new stream.ByteSource(okio.Okio.source(new java.io.File(request.uri.getPath()))), 2);
        }
    }
}
