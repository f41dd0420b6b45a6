// Stand-in for Picasso's LruCache (named app.images.MemoryCache in the app's build): the memory
// cache of decoded bitmaps, bounded in bytes.
package app.images;

import android.graphics.Bitmap;

import imaging.CacheEntry;
import imaging.CacheMap;

public final class MemoryCache {
    public final CacheMap map;

    public MemoryCache(int maxByteCount) {
        this.map = new CacheMap(maxByteCount);
    }

    public Bitmap get(String key) {
        CacheEntry entry = this.map.get(key);
        return entry != null ? entry.bitmap : null;
    }

    /** A bitmap bigger than the whole cache is not kept (and drops an older one under its key). */
    public void set(String key, Bitmap bitmap) {
        int byteCount = bitmap.getAllocationByteCount();
        if (byteCount > this.map.maxSize()) {
            this.map.remove(key);
            return;
        }
        this.map.put(key, new CacheEntry(bitmap, byteCount));
    }
}
