// Stand-in for AndroidX Fragment's host callback of a FragmentActivity (FragmentHostCallback,
// renamed v_2 in the app's build); hands on to the activity's real FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public final class v_2 {
    /** The hosting activity. */
    public final Activity d;
    /** The hosting activity, for menu invalidation. */
    public final FragmentActivity h;
    /** The activity's fragment manager. */
    public final Manager g;

    public v_2(FragmentActivity activity) {
        this.d = activity;
        this.h = activity;
        this.g = new Manager(activity);
    }

    /** Fragment lookups on the activity's support FragmentManager. */
    public static final class Manager {
        public final FragmentActivity activity;

        public Manager(FragmentActivity activity) {
            this.activity = activity;
        }

        /** findFragmentById */
        public Fragment B(int id) {
            return this.activity.getSupportFragmentManager().findFragmentById(id);
        }
    }
}
