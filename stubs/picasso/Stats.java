// Stand-in for Picasso's Stats (named picasso.Stats / app.imageloader.ImageStats / imaging.HandlerHolder
// in the app's build): counts memory cache hits (message 0) and misses (message 1) on its own thread.
package picasso;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import app.transfer4.CallbackDispatcher;

public final class Stats {
    public final Object cache;
    public final HandlerThread statsThread;
    public final Handler handler;
    public volatile long cacheHits;
    public volatile long cacheMisses;

    public Stats(CallbackDispatcher cache) {
        this.cache = cache.target;
        this.statsThread = new HandlerThread("Picasso-Stats", Process.THREAD_PRIORITY_BACKGROUND);
        this.statsThread.start();
        this.handler = new Handler(this.statsThread.getLooper(), message -> {
            if (message.what == 0) {
                this.cacheHits++;
            } else if (message.what == 1) {
                this.cacheMisses++;
            }
            return true;
        });
    }
}
