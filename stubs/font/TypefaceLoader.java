// Stand-in for AndroidX Core's TypefaceCompat (renamed TypefaceLoader in the app's build): a cache
// of typefaces by resource key; the typefaces themselves come from the real TypefaceCompat.
package font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.LruCache;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.TypefaceCompat;

import res.FontFamilyEntry;

import ui.ImageResult;

public final class TypefaceLoader {
    public static final LruCache cache = new LruCache(16);

    private TypefaceLoader() {
    }

    public static String createResourceKey(Resources resources, int id, String path, int cookie, int style) {
        return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style;
    }

    /** A font file resource; null when it cannot be read. */
    public static Typeface createFromFontFile(Resources resources, int id, String path, int cookie, int style) {
        Typeface typeface = TypefaceCompat.createFromResourcesFontFile(null, resources, id, path, cookie, style);
        if (typeface != null) {
            cache.put(createResourceKey(resources, id, path, cookie, style), typeface);
        }
        return typeface;
    }

    /**
     * A font family resource; the callback hears the result on the main thread, as the real
     * TypefaceCompat tells it.
     */
    public static Typeface createFromFamily(Context context, FontFamilyEntry family, Resources resources, int id, String path, int cookie, int style, ImageResult callback) {
        ResourcesCompat.FontCallback fontCallback = new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                callback.applyTypeface(typeface);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                callback.onLoadFailed();
            }
        };
        Typeface typeface = TypefaceCompat.createFromResourcesFamilyXml(context, family.entry, resources, id, path, cookie, style, fontCallback, (Handler) null, true);
        if (typeface != null) {
            cache.put(createResourceKey(resources, id, path, cookie, style), typeface);
        }
        return typeface;
    }
}
