// Stand-in for Picasso's Dispatcher (named picasso.Dispatcher / app.imageloader.ImageDispatcher in
// the app's build): on its own thread it starts one load per cache key on the executor, joins
// requests for a key already loading, caches what was loaded and hands finished loads to the main
// thread handler (message 8, a list of loads).
package picasso;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import app.images.MemoryCache;
import app.transfer4.CallbackDispatcher;

import imaging.ImageResult;
import imaging.LoadRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class Dispatcher {
    public final Context context;
    public final ExecutorService service;
    public final Handler mainThreadHandler;
    // The HTTP client; only a network source would use it, and none is registered.
    public final Object downloader;
    public final MemoryCache cache;
    public final Stats stats;
    public final HandlerThread dispatcherThread;
    public final Handler handler;
    public final Map<String, ImageResult> hunterMap = new LinkedHashMap<>();

    public Dispatcher(Context context, PicassoExecutorService service, Handler mainThreadHandler, CallbackDispatcher downloader, CallbackDispatcher cache, Stats stats) {
        this.context = context;
        this.service = service;
        this.mainThreadHandler = mainThreadHandler;
        this.downloader = downloader.target;
        this.cache = (MemoryCache) cache.target;
        this.stats = stats;
        this.dispatcherThread = new HandlerThread("Picasso-Dispatcher", Process.THREAD_PRIORITY_BACKGROUND);
        this.dispatcherThread.start();
        this.handler = new Handler(this.dispatcherThread.getLooper());
    }

    public void dispatchSubmit(LoadRequest action) {
        this.handler.post(() -> performSubmit(action));
    }

    public void dispatchCancel(LoadRequest action) {
        this.handler.post(() -> performCancel(action));
    }

    public void dispatchComplete(ImageResult hunter) {
        this.handler.post(() -> performComplete(hunter));
    }

    public void dispatchFailed(ImageResult hunter) {
        this.handler.post(() -> performComplete(hunter));
    }

    void performSubmit(LoadRequest action) {
        ImageResult hunter = this.hunterMap.get(action.key);
        if (hunter != null) {
            hunter.attach(action);
            return;
        }
        if (this.service.isShutdown()) {
            return;
        }
        hunter = new ImageResult(action.target, this, action);
        hunter.future = this.service.submit(hunter);
        this.hunterMap.put(action.key, hunter);
    }

    void performCancel(LoadRequest action) {
        ImageResult hunter = this.hunterMap.get(action.key);
        if (hunter != null) {
            hunter.detach(action);
            if (hunter.cancel()) {
                this.hunterMap.remove(action.key);
            }
        }
    }

    void performComplete(ImageResult hunter) {
        if (hunter.bitmap != null) {
            this.cache.set(hunter.key, hunter.bitmap);
        }
        this.hunterMap.remove(hunter.key);
        if (hunter.isCancelled()) {
            return;
        }
        List<ImageResult> batch = new ArrayList<>(1);
        batch.add(hunter);
        this.mainThreadHandler.sendMessage(this.mainThreadHandler.obtainMessage(8, batch));
    }
}
