// Stand-in for the android.util.LruCache inside Picasso's LruCache (named imaging.CacheMap in the
// app's build): entries are weighed by their bitmap's byte count.
package imaging;

import android.util.LruCache;

public final class CacheMap extends LruCache<String, CacheEntry> {
    public CacheMap(int maxByteCount) {
        super(maxByteCount);
    }

    @Override
    protected int sizeOf(String key, CacheEntry entry) {
        return entry.byteCount;
    }
}
