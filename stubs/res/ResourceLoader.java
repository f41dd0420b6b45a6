// Stand-in for AndroidX Core's ResourcesCompat (renamed res.ResourceLoader in the app's build);
// hands on to ResourcesCompat.
package res;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

public final class ResourceLoader {
    /** A TypedValue per thread for resource lookups. */
    public static final ThreadLocal typedValueCache = new ThreadLocal();

    private ResourceLoader() {
    }

    public static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
        return ResourcesCompat.getColorStateList(resources, id, theme);
    }
}
