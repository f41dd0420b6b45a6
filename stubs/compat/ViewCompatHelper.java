// Stand-in for AndroidX Core's ViewCompat statics (renamed ViewCompatHelper in the app's build):
// the per-view cache of property animators.
package compat;

import java.util.WeakHashMap;

public final class ViewCompatHelper {
    public static final WeakHashMap cache = new WeakHashMap();

    private ViewCompatHelper() {
    }
}
