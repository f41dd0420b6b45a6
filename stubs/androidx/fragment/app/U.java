// Stand-in for AndroidX Fragment's FragmentViewLifecycleOwner (renamed U in the app's build): f is
// its saved state controller, which c(Bundle) restores the view's saved state into.
package androidx.fragment.app;

import android.os.Bundle;

public final class U {
    public final SavedState f = new SavedState();

    /** The saved state controller of the fragment's view. */
    public static final class SavedState {
        public Bundle restored;

        public void c(Bundle state) {
            this.restored = state;
        }
    }
}
