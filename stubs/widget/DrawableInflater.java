// Stand-in for AppCompat's ResourceManagerInternal (renamed DrawableInflater in the app's build);
// hands on to AppCompatResources.
package widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class DrawableInflater {
    private static final DrawableInflater INSTANCE = new DrawableInflater();

    public static synchronized DrawableInflater getInstance() {
        return INSTANCE;
    }

    public Drawable inflate(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /** The drawable of a resource; the flag is AppCompat's "fail if not known", unused here. */
    public Drawable loadDrawable(Context context, int resId, boolean failIfNotKnown) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
