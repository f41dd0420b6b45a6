// Stand-in for AndroidX Core's ViewCompat.requestApplyInsets (renamed InsetsHelper in the app's
// build); hands on to ViewCompat.
package viewsupport;

import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public final class InsetsHelper {
    private InsetsHelper() {
    }

    public static void requestApplyInsets(ViewGroup view) {
        ViewCompat.requestApplyInsets(view);
    }
}
