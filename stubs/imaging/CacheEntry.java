// Stand-in for Picasso's LruCache.BitmapAndSize (named imaging.CacheEntry in the app's build).
package imaging;

import android.graphics.Bitmap;

public final class CacheEntry {
    public final Bitmap bitmap;
    public final int byteCount;

    public CacheEntry(Bitmap bitmap, int byteCount) {
        this.bitmap = bitmap;
        this.byteCount = byteCount;
    }
}
