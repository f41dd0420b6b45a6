// Stand-in for AppCompat's AppCompatDrawableManager (renamed TintManager in the app's build): the
// shared manager, its resource manager (lock) and the tinting of a drawable from a TintInfo.
package widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class TintManager {
    private static TintManager instance;
    private static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    /** The resource manager the tint lookups synchronize on. */
    public final DrawableInflater lock = DrawableInflater.getInstance();

    public static synchronized TintManager get() {
        if (instance == null) {
            instance = new TintManager();
        }
        return instance;
    }

    /**
     * Applies the tint for the drawable's state as a color filter, or clears the filter when the
     * info sets neither a list nor a mode.
     */
    public static void tintDrawable(Drawable drawable, TintInfo info, int[] state) {
        if (!info.hasTintList && !info.hasTintMode) {
            drawable.clearColorFilter();
            return;
        }
        ColorStateList tint = info.hasTintList ? info.tintList : null;
        PorterDuff.Mode mode = info.hasTintMode ? info.tintMode : DEFAULT_MODE;
        if (tint == null || mode == null) {
            drawable.setColorFilter(null);
        } else {
            int color = tint.getColorForState(state, 0);
            drawable.setColorFilter(new PorterDuffColorFilter(color, mode));
        }
    }
}
