// Stand-in for AndroidX Core's ViewCompat animation entry (renamed ViewSupport in the app's build):
// one animator per view, kept in viewRegistry; hands on to ViewCompat.animate.
package viewsupport;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

public final class ViewSupport {
    public static final WeakHashMap viewRegistry = new WeakHashMap();

    private ViewSupport() {
    }

    public static ViewAnimator animate(View view) {
        synchronized (viewRegistry) {
            ViewAnimator animator = (ViewAnimator) viewRegistry.get(view);
            if (animator == null) {
                animator = new ViewAnimator(ViewCompat.animate(view));
                viewRegistry.put(view, animator);
            }
            return animator;
        }
    }
}
